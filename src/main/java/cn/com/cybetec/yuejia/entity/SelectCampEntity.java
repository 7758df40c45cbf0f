/*
 * Holds a camp name, which stays null because nothing here assigns it.
 */
package cn.com.cybetec.yuejia.entity;

public class SelectCampEntity {
    private String name;

    public String getName() {
        return name;
    }
}
