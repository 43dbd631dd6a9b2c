/*
 * Mutable weight record with public fields. A new instance has index -1, weight 0, unit "Kg" and
 * the creation time as its date.
 */
package com.mirebex.ieatwell.app.Util;

import java.util.Date;

public final class WeightEntry {

    public int index;
    public Double weight;
    public String unit;
    public Date date;

    public WeightEntry(){
        this.index = -1;
        this.weight = new Double(0);
        this.unit = "Kg";
        this.date = new Date();
    }

    public final void setIndex(Integer index){
        this.index = index;
    }

}
