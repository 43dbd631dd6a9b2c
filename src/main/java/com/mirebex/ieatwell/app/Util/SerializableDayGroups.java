/*
 * Wraps a list of MealLog day groups in a Serializable holder, starting empty.
 */
package com.mirebex.ieatwell.app.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class SerializableDayGroups implements Serializable {
    public List<MealLog> dayGroups = new ArrayList<>();
}
