/*
 * Defines kinds of identity document, each pairing a display label with an integer code; both
 * values sit in public fields that are not final.
 */
package com.selratro.expos.ccks.cretificate.entities.enums;

/**
 * @ClassName: CertificateEnum
 * @Description: 证件类型枚举
 */
@Deprecated
public enum  CertificateEnum implements CertificateType{
    ID_CARD("身份证", 0xA1), // 大陆身份证
    FAMILY_REGISTER("户口本", 0xA2), // 大陆户口本
    PASSPORT("护照", 0xA3), // 护照
    RESIDENCE_PERMIT("居住证", 0xA4), // 居住证
    DRIVING_LICENSE("驾照", 0xA5), // 驾照
    ;
    /**
     * Holds the label and hides the built-in name() value: name() still returns the constant
     * identifier, such as ID_CARD.
     */
    public String name;
    public int value;

    CertificateEnum(String s, int value) {
        this.name = s;
        this.value = value;
    }
}
