/*
 * A mutable data holder describing one selectable sound effect. It holds display fields (type,
 * name, icon), a numeric soundType, a pitch, an optional equalizer setting (BandBean), reverb
 * settings (ReverbBean) and a selection flag. It contains no logic: every field is read and
 * written only through plain getters and setters, and the two nested classes follow the same
 * pattern. Nothing ties the fields together, so a caller can set any combination, including an
 * effect with no band or reverb at all.
 */
package com.qualara.lib.liveapi.agora.sound;

import com.dalvenix.core.util.DontProguardClass;

@DontProguardClass
public class SoundEffect {
    private String type;
    private String name;
    private String icon;
    /**
     * An int code kept separately from the String type; no code here relates the two.
     */
    private int soundType;
    /**
     * A double that stays 0.0 if never set; no range is enforced.
     */
    private double pitch;
    /**
     * Stays null until setBand is called, so getBand can return null and readers must check before
     * touching the bands. The same holds for reverb.
     */
    private BandBean band;
    private ReverbBean reverb;
    /**
     * Defaults to false. The accessor pair isChecked/setChecked exposes it as the property
     * "checked", and the setter assigns without "this." because the parameter name differs from
     * the field.
     */
    private boolean isChecked;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSoundType() {
        return soundType;
    }

    public void setSoundType(int soundType) {
        this.soundType = soundType;
    }

    public double getPitch() {
        return pitch;
    }

    public void setPitch(double pitch) {
        this.pitch = pitch;
    }

    public BandBean getBand() {
        return band;
    }

    /**
     * Stores the reference it is given, so later changes made through that BandBean object also
     * show up in this effect.
     */
    public void setBand(BandBean band) {
        this.band = band;
    }

    public ReverbBean getReverb() {
        return reverb;
    }

    public void setReverb(ReverbBean reverb) {
        this.reverb = reverb;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * Ten int band values, each 0 until set, stored without any range or unit check.
     */
    public static class BandBean {
        private int band31;
        private int band62;
        private int band125;
        private int band250;
        private int band500;
        private int band1k;
        private int band2k;
        private int band4k;
        private int band8k;
        private int band16k;

        public int getBand31() {
            return band31;
        }

        public void setBand31(int band31) {
            this.band31 = band31;
        }

        public int getBand62() {
            return band62;
        }

        public void setBand62(int band62) {
            this.band62 = band62;
        }

        public int getBand125() {
            return band125;
        }

        public void setBand125(int band125) {
            this.band125 = band125;
        }

        public int getBand250() {
            return band250;
        }

        public void setBand250(int band250) {
            this.band250 = band250;
        }

        public int getBand500() {
            return band500;
        }

        public void setBand500(int band500) {
            this.band500 = band500;
        }

        public int getBand1k() {
            return band1k;
        }

        public void setBand1k(int band1k) {
            this.band1k = band1k;
        }

        public int getBand2k() {
            return band2k;
        }

        public void setBand2k(int band2k) {
            this.band2k = band2k;
        }

        public int getBand4k() {
            return band4k;
        }

        public void setBand4k(int band4k) {
            this.band4k = band4k;
        }

        public int getBand8k() {
            return band8k;
        }

        public void setBand8k(int band8k) {
            this.band8k = band8k;
        }

        public int getBand16k() {
            return band16k;
        }

        public void setBand16k(int band16k) {
            this.band16k = band16k;
        }
    }

    /**
     * Five int reverb values, each 0 until set, stored without validation.
     */
    public static class ReverbBean {
        private int dryLevel;
        private int wetLevel;
        private int roomSize;
        private int wetDelay;
        private int strength;

        public int getDryLevel() {
            return dryLevel;
        }

        public void setDryLevel(int dryLevel) {
            this.dryLevel = dryLevel;
        }

        public int getWetLevel() {
            return wetLevel;
        }

        public void setWetLevel(int wetLevel) {
            this.wetLevel = wetLevel;
        }

        public int getRoomSize() {
            return roomSize;
        }

        public void setRoomSize(int roomSize) {
            this.roomSize = roomSize;
        }

        public int getWetDelay() {
            return wetDelay;
        }

        public void setWetDelay(int wetDelay) {
            this.wetDelay = wetDelay;
        }

        public int getStrength() {
            return strength;
        }

        public void setStrength(int strength) {
            this.strength = strength;
        }
    }
}
