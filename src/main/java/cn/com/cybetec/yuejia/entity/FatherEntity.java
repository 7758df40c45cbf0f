/*
 * Models a parent category with an id, a name and its TypeEntity children. sonList is stored as
 * passed, so the caller's list object is shared.
 */
package cn.com.cybetec.yuejia.entity;

import java.util.List;

public class FatherEntity {
    private String id;
    private String name;
    private List<TypeEntity> sonList;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<TypeEntity> getSonList() {
        return sonList;
    }

    public void setSonList(List<TypeEntity> sonList) {
        this.sonList = sonList;
    }
}
