package com.galdador.downloadcenter.backgroundprocess.Util.sharedpref;

/**
 * SharedPref的key定义
 */
public class BackgroundProcessPrefKeyDef {

    /**
     * Stored values are found by these strings, so renaming one loses existing data.
     */
    public static final String DC_COLLECTDATASWITCH = "dc_switch";//上报数据开关
    public static final String DEV = "devVer";//是否开发机开关
    public static final String UID = "uid"; //上报的uid字段
    public static final String UUID = "uuid";//个人信息上报的UUID字段

}
