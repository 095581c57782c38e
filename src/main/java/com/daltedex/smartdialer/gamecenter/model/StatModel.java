package com.daltedex.smartdialer.gamecenter.model;

import java.util.List;

/**
 * A batch of stat records sent by a plugin game as JSON: {"path":..., "statMapList":[{"key":..., "value":...}]}.
 */
public class StatModel {
    private String path;
    private List<StatItem> statMapList;

    public String getPath() {
        return path;
    }

    public List<StatItem> getStatMapList() {
        return statMapList;
    }

    public static class StatItem {
        private String key;
        private Object value;

        public String getKey() {
            return key;
        }

        public Object getValue() {
            return value;
        }
    }
}
