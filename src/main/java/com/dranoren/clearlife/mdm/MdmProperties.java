package com.dranoren.clearlife.mdm;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps property names such as "mdm-apk" to constants. Lookup uses the property name, not the
 * constant name.
 */
public enum MdmProperties {
  mdmapk("mdm-apk"),
  mdmhash("mdm-hash"),
  certs("certs"),
  certshash("certs-hash"),
  certssig("certs-sig"),
  marketapk("market-apk"),
  markethash("market-hash"),
  manager("manager-name"),
  mdmactivity("mdm-activity"),
  did("did"),
  publickey("public-key"),
  signature("signature");


  private String propName;

  /**
   * Each constant is taking as an argument a property like mdm-apk or mdm-hash.
   * @param name the name of the property
   */
  MdmProperties(String name) { this.propName = name; }

  public String getPropName() {
    return propName;
  }

  /**
   * Give the name of the property, MdmProperties instance
   * returned.
   */
  private static final Map<String, MdmProperties> lookup = new HashMap<String, MdmProperties>();

  /**
   * Built once at class load. Property names are distinct, so no entry is overwritten.
   */
  static
  {
    for (MdmProperties rbProp : MdmProperties.values())
    {
      lookup.put(rbProp.getPropName(), rbProp);
    }
  }

  /**
   * Returns null for unknown names. For example, get("mdm-apk") gives mdmapk, but get("mdmapk")
   * gives null.
   */
  public static MdmProperties get(String propertyName)
  {
    return lookup.get(propertyName);
  }
}
