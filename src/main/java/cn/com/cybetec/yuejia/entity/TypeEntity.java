/*
 * Plain mutable holder for a type's id, name and state strings, with a getter and setter for each;
 * SortingEntity inherits it unchanged.
 */
package cn.com.cybetec.yuejia.entity;

public class TypeEntity {
    private String id;
    private String name;
    private String state;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
