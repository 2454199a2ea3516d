/*
 * Hands out a new credentials operator on every call, after printing a banner line to standard
 * output.
 */
package com.selratro.certificate;

import credential.operator.impl.CredentialsOperatorImpl;

/**
 * 电子证书数据操作工厂
 */
public class COFactory {

    public static ICredentialsOperator getCredentialsOperator() {
        System.out.println("\n======= CredentialsOperator =======");
        return new CredentialsOperatorImpl();
    }

}
