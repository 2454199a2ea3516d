/*
 * Declares three certificate operations on the card: signature check, signing and certificate
 * read. Each takes the standard and application AID, a primary and a backup SE, and the app id,
 * app key, device id and company identification. These last four are the same values that
 * CardSDKUtil.initFileSystem takes to open the card. Failures surface as SoftCredentialsException.
 */
package com.selratro.expos.ccks.cretificate;

import com.selratro.ccks.SE;
import com.selratro.expos.ccks.cretificate.entities.PersonalCertificate;
import com.selratro.expos.ccks.cretificate.pos.enums.StandardsEnum;
import com.selratro.expos.ccks.cretificate.pos.exceptions.SoftCredentialsException;

/**
 * Certificate operations on the virtual card: sign, check a signature, read the certificate.
 */
@Deprecated
public interface ICredentialsOperator {
    boolean checkCertificateSign(StandardsEnum standards, String appAid, String signData, SE se, SE backseNamese, String appId, String appKey, String defaultDeviceId, String companyIdentification) throws SoftCredentialsException;

    String getCertificateSign(StandardsEnum standards, String appAid, byte[] signData, SE secureElement, SE backseNamese, String appId, String appKey, String deviceId, String companyIdentification) throws SoftCredentialsException;

    PersonalCertificate getCertificateInfo(StandardsEnum standards, String appAid, String signData, SE secureElement, SE backseNamese, String appId, String appKey, String deviceId, String companyIdentification) throws SoftCredentialsException;
}
