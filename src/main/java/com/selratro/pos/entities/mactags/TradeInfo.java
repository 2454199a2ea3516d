/*
 * Base type for card trade records: subclasses parse raw bytes into JSON and encode themselves,
 * and a static helper maps the standard field of that JSON back to the enum.
 */
package com.selratro.pos.entities.mactags;

import com.alibaba.fastjson.JSONObject;
import org.apache.commons.lang3.StringUtils;
import com.selratro.pos.entities.enums.StandardsEnum;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class TradeInfo {

    public static final Logger logger = LoggerFactory.getLogger(TradeInfo.class);

    public static StandardsEnum getStandardFromTac(String fastJSON){

        JSONObject jobj =  JSONObject.parseObject(fastJSON);
        String std = (String)jobj.get("standard");

        // A missing or empty standard is logged and treated as DOH, as is any string other than
        // CCKS, DHO or JTB; "DHO" itself also maps to DOH.
        if (StringUtils.isEmpty(std)){
            logger.error("兼容旧版本");
            return StandardsEnum.DOH;
        } else {
            switch (std){
                case "CCKS":
                    return StandardsEnum.CCKS;
                case "DHO":
                    return StandardsEnum.DOH;
                case "JTB":
                    return StandardsEnum.JTB;
            }

            logger.error("兼容旧版本");
            return StandardsEnum.DOH;
        }

    }

    public abstract String mackTac();

    public abstract String tradJSON(byte[] tradeTag);

}
