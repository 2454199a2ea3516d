package com.selratro.ccks.vcard.constant;

/**
 * APDU prefixes the purchase relay sorts host commands by (compared ignoring case), and the
 * application id. Values follow the PBOC electronic purse commands; the CCKS purchase command is
 * not named anywhere in the code, so its value here is assumed.
 */
public class APDUConsts {

    /** INITIALIZE FOR PURCHASE, electronic purse. */
    public static final String initPurchaseApdu = "80500102";

    /** DEBIT FOR PURCHASE. */
    public static final String purchaseApdu = "80540100";

    /** CCKS purchase (assumed). */
    public static final String purchaseApduCcks = "80540200";

    /** GET TRANSACTION PROVE, sent after an interrupted purchase. */
    public static final String purchaseContinue = "805A";

    /** The application SoftCardUtil.getAid selects. */
    public static final String aid = "A000000632010105";
}
