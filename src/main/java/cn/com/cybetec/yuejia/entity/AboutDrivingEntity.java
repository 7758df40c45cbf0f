package cn.com.cybetec.yuejia.entity;

/**
 * Declares an empty type with no fields or methods.
 */
public class AboutDrivingEntity {
}
