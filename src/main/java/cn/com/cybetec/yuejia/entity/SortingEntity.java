/*
 * Reuses TypeEntity's id, name and state strings under a separate type, adding nothing of its own.
 */
package cn.com.cybetec.yuejia.entity;

public class SortingEntity extends TypeEntity {
}
