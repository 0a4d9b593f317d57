package com.jalsaria.data;

import java.util.HashMap;

/**
 * Where a tap leads: a route type and its arguments.
 */
public class ClickAction {
    private String type;
    private HashMap<String, Object> args;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public HashMap<String, Object> getArgs() {
        return args;
    }

    public void setArgs(HashMap<String, Object> args) {
        this.args = args;
    }
}
