/*
 * Holds the process-wide Mars profile and a persisted custom-profile flag. Each profile stored
 * through setMarsServiceProfile first gets its debug and test flags set from CoreValue's URI
 * setting, and that same object is kept and returned. The custom flag is written and read through
 * Config under one key and defaults to false.
 */
package com.dalvenix.core.connect.service;

import com.dalvenix.core.CoreValue;
import com.dalvenix.core.connect.mars.service.DefaultMarsProfile;
import com.dalvenix.core.connect.mars.service.IMarsProfile;
import com.dalvenix.core.log.L;
import com.dalvenix.core.util.Config;

public class MarsServiceProfileHelper
{
  private static final String KEY_CUSTOM = "MarsServiceProfileHelper_custom";
  /**
   * The default profile until setMarsServiceProfile is called; shared by every caller.
   */
  private static IMarsProfile mMarsServiceProfile = new DefaultMarsProfile();

  public static void enableCustomProfile(boolean enable)
  {
    Config.getInstance(CoreValue.gContext).setBooleanSync("MarsServiceProfileHelper_custom", enable);
  }

  public static IMarsProfile getMarsServiceProfile()
  {
    return mMarsServiceProfile;
  }

  public static boolean isEnableCustom()
  {
    return Config.getInstance(CoreValue.gContext).getBoolean("MarsServiceProfileHelper_custom", false);
  }

  public static void setMarsServiceProfile(IMarsProfile profile)
  {
    mMarsServiceProfile = applyEnv(profile);
  }

  /**
   * A Test setting sets only the test flag, Debug sets only the debug flag, and any other setting
   * clears both. The profile is changed in place rather than copied.
   */
  private static IMarsProfile applyEnv(IMarsProfile profile)
  {
    boolean isTest = false;
    boolean isDebug = false;
    switch (CoreValue.getUriSetting())
    {
    case Test:
      isTest = true;
      break;
    case Debug:
      isDebug = true;
      break;
    default:
      break;
    }
    L.info("MarsServiceProfile", "setMarsProfile test:%b debug:%b", isTest, isDebug);
    profile.setIsDebug(isDebug);
    profile.setIsTest(isTest);
    return profile;
  }
}
