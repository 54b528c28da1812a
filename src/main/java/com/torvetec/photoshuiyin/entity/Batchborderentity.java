/*
 * Holds one border configuration parsed from JSON: an output width and a list of corner stickers.
 * The fields have only getters and nothing in the class sets them, so every value comes from
 * deserialization.
 */
package com.torvetec.photoshuiyin.entity;

import java.util.List;

/**
 * 边框配置 batchborder.json
 */
public class Batchborderentity {
    private int output_width;
    private List<StickersBean> stickers;

    public int getOutput_width() {
        return output_width;
    }

    public List<StickersBean> getStickers() {
        return stickers;
    }

    @Override
    public String toString() {
        return "Batchborderentity{" +
                "output_width=" + output_width +
                ", stickers=" + stickers +
                '}';
    }

    /**
     * 贴纸: name 文件名, padding "{上,左,下,右}", position 0左上 1右上 2左下 3右下
     */
    public static class StickersBean {
        private String name;
        /**
         * Kept as the raw text; callers split it into the four numbers themselves.
         */
        private String padding;
        /**
         * A value outside 0 to 3 is stored as given; nothing here checks the range.
         */
        private int position;

        public String getName() {
            return name;
        }

        public String getPadding() {
            return padding;
        }

        public int getPosition() {
            return position;
        }

        @Override
        public String toString() {
            return "StickersBean{" +
                    "name='" + name + '\'' +
                    ", padding='" + padding + '\'' +
                    ", position=" + position +
                    '}';
        }
    }
}
