/*
 * Pairs each encryption mode name with a numeric index, and getName maps an index back to its
 * name.
 */
package com.selratro.ccks.enums;

public enum EncTypeEnum {
  TDES_CBC("TDES_CBC", 1),
  AES_256_CBC("AES_256_CBC", 19),
  AES_192_CBC("AES_192_CBC", 18),
  @Deprecated
  AES128("AES128", 17),
  @Deprecated
  AES256("AES256", 19),
  AES_128_CBC("AES_128_CBC", 17),
  AES_256_CTR("AES_256_CTR", 22),
  AES_192_CTR("AES_192_CTR", 21),
  AES_128_CTR("AES_128_CTR", 20),
  SM4_CBC("SM4_CBC", 33);

  public String name;

  public int index;

  private EncTypeEnum(String name, int index) {
    this.name = name;
    this.index = index;
  }

  /**
   * 获取name值
   *
   * @param index 索引值
   * @return name 名称
   */
  public static String getName(int index) {
    // Index 17 and index 19 each belong to two constants, so the first in declaration order wins:
    // 19 gives "AES_256_CBC" and 17 gives "AES128". An unknown index returns null.
    for (EncTypeEnum ete : values()) {
      if (ete.getIndex() == index) {
        return ete.name;
      }
    }
    return null;
  }

  public int getIndex() {
    return index;
  }

  public void setIndex(int index) {
    this.index = index;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }
}
