/*
 * Selection state for one area, with per-zone flags keyed by integer id.
 */
package com.selvirix.vallavan.entity.coach;

import java.io.Serializable;
import java.util.Map;

public class EntityAreaChoose implements Serializable {
    public boolean isStable;
    public boolean isAreaCheckd = true;
    public Map<Integer, Boolean> zoneMap;

}
