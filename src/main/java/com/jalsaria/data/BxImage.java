package com.jalsaria.data;

import java.io.Serializable;

/**
 * The addresses of one picture in the sizes the server makes of it.
 */
public class BxImage implements Serializable {
    private String square;
    private String square_180;

    public String getSquare() {
        return square;
    }

    public String getSquare_180() {
        return square_180;
    }

    public void setSquare_180(String square_180) {
        this.square_180 = square_180;
    }
}
