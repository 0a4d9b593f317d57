package com.jalsaria.data;

import java.util.List;

/**
 * One choice of a multi-level picker: what it shows, what it stands for, and the choices under it.
 */
public class SelectData {
    private String label;
    private String value;
    private List<SelectData> children;

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public List<SelectData> getChildren() {
        return children;
    }

    public void setChildren(List<SelectData> children) {
        this.children = children;
    }
}
