package com.selratro.expos.ccks.cretificate.entities.enums;

/**
 * Marker of certificate (ID document) types.
 */
@Deprecated
public interface CertificateType {
}
