/*
 * Passes APDU byte commands to a virtual card through SoftCardUtil.callCommand and chooses the
 * handling from the leading hex characters of the command. For the two purchase commands, it reads
 * a challenge value before sending. If the reply ends in "9000", it rereads the card's trade
 * record and a second challenge, builds a JPurchaseInfoRes with route and trade info, and hands it
 * to the registered PurshaeNotify. A successful continue command instead fires ContinueNotify.
 * notify, continueNotify and logEnabled are static, so one setting applies to every caller and
 * card. The plain path uses getChallenge(vc, "00") and tradeInfo, while the ccks path uses
 * getChallenge(vc) and ccksTradeInfo.
 */
package com.selratro.ccks.vcard.cardInfo;

import com.alibaba.fastjson.JSONObject;
import com.selratro.ccks.exceptions.SecurityLibExecption;
import com.selratro.ccks.utils.Hex;
import com.selratro.ccks.vcard.VC;
import com.selratro.ccks.vcard.cardInfo.model.JPurchaseInfoRes;
import com.selratro.ccks.vcard.cardInfo.model.ResponseInfo;
import com.selratro.ccks.vcard.cardInfo.model.RouteInfo;
import com.selratro.ccks.vcard.cardInfo.model.TradeInfo;
import com.selratro.ccks.vcard.constant.APDUConsts;
import com.selratro.ccks.vcard.util.HexUtil;
import com.selratro.ccks.vcard.util.SoftCardUtil;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/****************************************************************
 * 
 * 文件编码: UTF-8
 * 
 ***************************************************************/

public class JPurchaseInfoUtil {

	/**
	 * Logs are written only when logEnabled is true, except for this field's use being optional to
	 * callers.
	 */
	public static Logger logger = LoggerFactory.getLogger(JPurchaseInfoUtil.class);

	/**
	 * A single global purchase callback. While it is null, no trade info is built after a purchase
	 * command.
	 */
	public static PurshaeNotify notify;

	/**
	 * When null, notifyContinue does nothing even after a successful continue reply.
	 */
	public static ContinueNotify continueNotify;// 防拔响应

	// 是否打印交易log
	public static boolean logEnabled = false;

	/**
	 * 元数值认证交易信息
	 * 
	 * @param tac
	 * @param vc
	 * @param termTradeSn
	 * @return
	 * @throws SecurityLibExecption
	 */
	public static ResponseInfo<JPurchaseInfoRes> ccksPurchase(String tac, VC vc, String termTradeSn, int challenge) throws SecurityLibExecption {

		// 获取配置信息
		RouteInfo routeInfo = buildRouteInfo();

		// 获取消费后交易命令构建返回参数
		Object buildTradeMap = buildCcksTradeMap(vc, termTradeSn, tac, challenge);
		// A missing trade record gives code "0001" with no data.
		if (buildTradeMap == null)
			return ResponseInfo.makeResInfo("0001");

		// buildCcksTradeMap returns either null or a HashMap with the keys "tradeInfo" and
		// "tradeNo", so the cast and the two lookups hold.
		@SuppressWarnings("unchecked")
		Map<String, Object> tradeMap = (Map<String, Object>) buildTradeMap;

		TradeInfo tradeInfo = (TradeInfo) tradeMap.get("tradeInfo");
		String tradeNo = (String) tradeMap.get("tradeNo");

		// 返回
		JPurchaseInfoRes jPurchaseInfoRes = new JPurchaseInfoRes();
		// The route info is fixed and not read from the card.
		jPurchaseInfoRes.setRouteInfo(routeInfo);
		jPurchaseInfoRes.setTradeInfo(tradeInfo);
		jPurchaseInfoRes.setTradeNo(tradeNo);
		return ResponseInfo.makeResInfo("0000", jPurchaseInfoRes);
	}

	/**
	 * This works like excCommand, except that both purchase flags return null without sending
	 * anything, and the init-purchase command goes through the default branch. A command shorter
	 * than 4 bytes makes substring(0, 8) throw.
	 */
	public static byte[] continueCommand(byte[] command, VC vc) throws SecurityLibExecption {
		byte[] call = null;// 返回结果

		String apduStr = Hex.encodeHexStr(command);
		if (logEnabled) {
			logger.info("apduStr={}", apduStr);
		}
		// flag is the first 4 bytes as hex and purchaseContinueFlag the first 2 bytes. Both are
		// compared ignoring case.
		String flag = apduStr.substring(0, 8);
		String purchaseContinueFlag = apduStr.substring(0, 4);
		// 金额消费
		if (flag.equalsIgnoreCase(APDUConsts.purchaseApdu)) {
			return call;
		}

		// 元数值认证
		if (flag.equalsIgnoreCase(APDUConsts.purchaseApduCcks)) {
			return call;
		}

		// A continue command is sent, and its reply is passed to notifyContinue before it is
		// returned.
		if (purchaseContinueFlag.equalsIgnoreCase(APDUConsts.purchaseContinue)) {
			call = (byte[]) SoftCardUtil.callCommand(apduStr, vc);
			// A null reply leaves an empty string, which notifyContinue ignores because it does
			// not end in "9000".
			String purchaseContinueResp = "";
			if (call != null) {
				purchaseContinueResp = Hex.encodeHexStr(call);
			}
			if (logEnabled) {
				logger.info("\u9632\u62d4\u7ed3\u679c:{}", purchaseContinueResp);
			}
			notifyContinue(purchaseContinueResp);// 防拔响应
			return call;
		}

		// Any other command is sent as is, and its reply is returned unchanged.
		call = (byte[]) SoftCardUtil.callCommand(apduStr, vc);

		if (logEnabled) {
			logger.info("\u7ed3\u679c:{}", call != null ? Hex.encodeHexStr(call) : "");
		}
		return call;
	}

	/**
	 * Sets a static flag that affects logging for all callers.
	 */
	public static void enableLog(boolean isEnabled) {
		logEnabled = isEnabled;

	}

	/**
	 * 执行消费命令
	 * 
	 * @param command
	 * @param vc
	 * @throws SecurityLibExecption
	 */
	public static byte[] excCommand(byte[] command, VC vc) throws SecurityLibExecption {
		// The branches are checked in order, and the first match sends the command. Every branch
		// sends exactly once and returns the card's reply, which is null if the send failed.
		byte[] call = null;// 返回结果

		String apduStr = Hex.encodeHexStr(command);

		if (logEnabled) {
			logger.info("apduStr={}", apduStr);
		}

		// The comparisons use the command's first 8 and first 4 hex characters.
		String flag = apduStr.substring(0, 8);
		String purchaseContinueFlag = apduStr.substring(0, 4);

		// 初始化消费
		if (flag.equalsIgnoreCase(APDUConsts.initPurchaseApdu)) {
			// Init-purchase is sent and returned with no callback.
			call = (byte[]) SoftCardUtil.callCommand(apduStr, vc);// pboc 执行发送 apdu命令

			if (logEnabled) {
				logger.info("\u521d\u59cb\u5316\u6d88\u8d39\u7ed3\u679c:{}", call != null ? Hex.encodeHexStr(call) : "");
			}

			return call;
		}

		// 金额消费
		if (flag.equalsIgnoreCase(APDUConsts.purchaseApdu)) {

			// Read before the purchase is sent. It is later stored as balance_befor_purchase,
			// while the value read after the purchase becomes balance.
			int challenge = SoftCardUtil.getChallenge(vc, "00");
			call = (byte[]) SoftCardUtil.callCommand(apduStr, vc);
			String purchaseInfoResp = "";
			if (call != null) {
				purchaseInfoResp = Hex.encodeHexStr(call);
			}
			if (logEnabled) {
				logger.info("\u6d88\u8d39\u7ed3\u679c:{}", purchaseInfoResp);
			}
			// Runs synchronously, so notify.done may be called before this method returns the
			// reply.
			getPurchaseInfo(apduStr, purchaseInfoResp, vc, challenge);// 返回交易信息
			return call;
		}

		// 元数值认证
		if (flag.equalsIgnoreCase(APDUConsts.purchaseApduCcks)) {

			// The ccks path uses the one-argument getChallenge, matching buildCcksTradeMap.
			int challenge = SoftCardUtil.getChallenge(vc);
			call = (byte[]) SoftCardUtil.callCommand(apduStr, vc);
			String purchaseInfoResp = "";
			if (call != null) {
				purchaseInfoResp = Hex.encodeHexStr(call);
			}
			if (logEnabled) {
				logger.info("\u6d88\u8d39\u7ed3\u679c:{}", purchaseInfoResp);
			}
			getCcksPurchaseInfo(apduStr, purchaseInfoResp, vc, challenge);// 返回交易信息
			return call;
		}

		// Handles the continue command the same way as continueCommand.
		if (purchaseContinueFlag.equalsIgnoreCase(APDUConsts.purchaseContinue)) {
			call = (byte[]) SoftCardUtil.callCommand(apduStr, vc);
			String purchaseContinueResp = "";
			if (call != null) {
				purchaseContinueResp = Hex.encodeHexStr(call);
			}
			if (logEnabled) {
				logger.info("\u9632\u62d4\u7ed3\u679c:{}", purchaseContinueResp);
			}
			notifyContinue(purchaseContinueResp);// 防拔响应
			return call;
		}

		// Commands matching no flag are passed straight through.
		call = (byte[]) SoftCardUtil.callCommand(apduStr, vc);

		if (logEnabled) {
			logger.info("\u7ed3\u679c:{}", call != null ? Hex.encodeHexStr(call) : "");
		}

		return call;
	}

	/***
	 * apduStr 执行的消费金额命令 res apdu返回值
	 * 
	 * @param apduStr
	 * @param res
	 * @param vc
	 * @throws SecurityLibExecption
	 */
	public static void getCcksPurchaseInfo(String apduStr, String res, VC vc, int challenge) throws SecurityLibExecption {

		// Only a reply ending in status "9000" is processed, and only when a callback is
		// registered. Otherwise the method returns without reading the card again.
		if (res == null || !res.endsWith("9000") || notify == null) {
			return;
		}
		// tac is the first 4 reply bytes. termTradeSn is command hex characters 10–18, the bytes
		// right after the 4-byte flag and one more byte.
		String tac = res.substring(0, 8);
		String termTradeSn = apduStr.substring(10, 18);// 终端交易序列号

		// If ccksPurchase throws, this empty ResponseInfo is kept. The error is logged only when
		// logging is on, and notify still receives the empty object.
		ResponseInfo<JPurchaseInfoRes> done = new ResponseInfo<JPurchaseInfoRes>();// 返回结果

		try {
			done = ccksPurchase(tac, vc, termTradeSn, challenge);
		} catch (SecurityLibExecption e) {
			if (logEnabled) {
				logger.error("\u83b7\u53d6\u6d88\u8d39\u4fe1\u606f\u53d1\u751f\u5f02\u5e38:{}", e.getMessage());
			}
		}

		if (logEnabled) {
			logger.info("\u6d88\u8d39\u4fe1\u606f\u7ed3\u679c:{}", JSONObject.toJSONString(done));
		}

		// The callback runs on the calling thread, inside excCommand.
		notify.done(done);
	}

	public static PurshaeNotify getNotify() {
		return notify;
	}

	/**
	 * Same guards and flow as getCcksPurchaseInfo, but it builds the result with purchase and the
	 * "00" trade path.
	 */
	public static void getPurchaseInfo(String apduStr, String res, VC vc, int challenge) throws SecurityLibExecption {

		if (res == null || !res.endsWith("9000") || notify == null) {
			return;
		}
		String tac = res.substring(0, 8);
		String termTradeSn = apduStr.substring(10, 18);// 终端交易序列号

		ResponseInfo<JPurchaseInfoRes> done = new ResponseInfo<JPurchaseInfoRes>();// 返回结果

		try {
			done = purchase(tac, vc, termTradeSn, challenge);
		} catch (SecurityLibExecption e) {

			if (logEnabled) {
				logger.error("\u83b7\u53d6\u6d88\u8d39\u4fe1\u606f\u53d1\u751f\u5f02\u5e38:{}", e.getMessage());
			}
		}

		if (logEnabled) {
			logger.info("\u6d88\u8d39\u4fe1\u606f\u7ed3\u679c:{}", JSONObject.toJSONString(done));
		}

		notify.done(done);
	}

	/**
	 * 消费交易信息
	 * 
	 * @param vc
	 * @throws SecurityLibExecption
	 */
	public static ResponseInfo<JPurchaseInfoRes> purchase(String tac, VC vc, String termTradeSn, int challenge) throws SecurityLibExecption {

		// 获取配置信息
		RouteInfo routeInfo = buildRouteInfo();

		// 获取消费后交易命令构建返回参数
		Object buildTradeMap = buildTradeMap(vc, termTradeSn, tac, challenge);

		// A null trade record gives code "0001" with no data.
		if (buildTradeMap == null)
			return ResponseInfo.makeResInfo("0001");

		// buildTradeMap only returns null or a map with the keys "tradeInfo" and "tradeNo".
		@SuppressWarnings("unchecked")
		Map<String, Object> tradeMap = (Map<String, Object>) buildTradeMap;

		TradeInfo tradeInfo = (TradeInfo) tradeMap.get("tradeInfo");
		String tradeNo = (String) tradeMap.get("tradeNo");

		// 返回
		JPurchaseInfoRes jPurchaseInfoRes = new JPurchaseInfoRes();
		// Route info, trade info and the card trade number are combined into one success response.
		jPurchaseInfoRes.setRouteInfo(routeInfo);
		jPurchaseInfoRes.setTradeInfo(tradeInfo);
		jPurchaseInfoRes.setTradeNo(tradeNo);
		return ResponseInfo.makeResInfo("0000", jPurchaseInfoRes);
	}

	/**
	 * 设置消费回调
	 * 
	 * @param notify
	 */
	public static void setNotify(PurshaeNotify notify) {
		// Replaces the one global callback. A later call overrides any earlier one.
		JPurchaseInfoUtil.notify = notify;
	}

	/**
	 * 回调防拔
	 * 
	 * @param continueCommand
	 */
	public static void notifyContinue(String continueCommand) {
		// Only a reply ending in "9000" triggers the callback, and a null or empty reply never
		// does.
		if (continueCommand == null || !continueCommand.endsWith("9000")) {
			return;
		}
		if (continueNotify != null) {
			continueNotify.done();
		}
	}

	/**
	 * notify防拔
	 * 
	 * @param continueNotify
	 */
	public static void setOnContinueNotify(ContinueNotify continueNotify) {
		// Replaces the global continue callback for all callers.
		JPurchaseInfoUtil.continueNotify = continueNotify;
	}

	/**
	 * 构建配置
	 * @return
	 */
	public static RouteInfo buildRouteInfo() {
		// Only the AID comes from APDUConsts. cityCode and cardNo are empty and ifCsc is the fixed
		// value "03".
		RouteInfo routeInfo = new RouteInfo();
		routeInfo.setAid(APDUConsts.aid);
		routeInfo.setCityCode("");
		routeInfo.setCardNo("");
		routeInfo.setIfCsc("03");
		return routeInfo;
	}

	/**
	 * 构建消费信息
	 * @param vc
	 * @param termTradeSn
	 * @param tac
	 * @param challenge
	 * @return
	 * @throws SecurityLibExecption
	 */
	public static Object buildTradeMap(VC vc, String termTradeSn, String tac, int challenge) throws SecurityLibExecption {

		// 交易命令
		String tradeInfo = SoftCardUtil.tradeInfo(vc);
		// A null record makes purchase report "0001".
		if (tradeInfo == null)
			return null;

		// 获取我们需要的交易信息
		String apduInfoStr = tradeInfo;
		// 随机数
		int apduChallenge = SoftCardUtil.getChallenge(vc, "00");
		// 交易后的 卡交易信息
		String card_trade_no = apduInfoStr.substring(0, 4); // 卡交易号
		// Record layout in hex characters: 0–4 trade number, 4–10 skipped, 10–18 amount, 18–20
		// type, 20–32 terminal number, 32–40 date, 40–46 time. A record under 46 characters makes
		// substring throw.
		String card_trade_money_app = apduInfoStr.substring(10, 18); // 交易金额
		String card_trade_type = apduInfoStr.substring(18, 20); // 卡交易类型
		String term_no = apduInfoStr.substring(20, 32); // 终端机编号
		String trade_date_app = apduInfoStr.substring(32, 40); // 交易日期
		String trade_time_app = apduInfoStr.substring(40, 46); // 交易时间

		// The 8-character amount is turned into an int by HexUtil.hexToInt.
		int intVal = HexUtil.hexToInt(card_trade_money_app);

		Map<String, Object> buildTradeMap = new HashMap<String, Object>();

		// 获取消费信息
		TradeInfo tradeJsonInfo = new TradeInfo();
		tradeJsonInfo.setBrhId("");// 机构号
		// challenge was read before the purchase command and apduChallenge just after it, and they
		// fill the before and after fields. brhId and card_sn are left empty.
		tradeJsonInfo.setBalance_befor_purchase(challenge);// 交易前金额
		tradeJsonInfo.setTac(tac);// tac
		tradeJsonInfo.setCard_sn("");// 卡片物理序列号

		tradeJsonInfo.setBalance(apduChallenge);// 卡片消费后金额
		tradeJsonInfo.setCard_trade_money(intVal);// 卡片本次交易数额
		tradeJsonInfo.setCard_trade_type(card_trade_type);// 卡片交易类型
		tradeJsonInfo.setTerm_no(term_no);// 终端机编号
		tradeJsonInfo.setTerm_trade_sn(termTradeSn);// 终端交易序列号

		tradeJsonInfo.setTrade_date(trade_date_app);// 终端交易日期
		tradeJsonInfo.setTrade_time(trade_time_app);// 终端交易时间

		// purchase reads back these two keys by name, so renaming them here breaks it.
		buildTradeMap.put("tradeInfo", tradeJsonInfo);
		buildTradeMap.put("tradeNo", card_trade_no);

		return buildTradeMap;
	}

	/**
	 * 构建消费信息
	 * @param vc
	 * @param termTradeSn
	 * @param tac
	 * @param challenge
	 * @return
	 * @throws SecurityLibExecption
	 */
	public static Object buildCcksTradeMap(VC vc, String termTradeSn, String tac, int challenge) throws SecurityLibExecption {

		// 交易命令
		String tradeInfo = SoftCardUtil.ccksTradeInfo(vc);
		// A null record makes ccksPurchase report "0001".
		if (tradeInfo == null)
			return null;
		
		// 获取我们需要的交易信息
		String apduInfoStr = tradeInfo;
		// 随机数
		int apduChallenge = SoftCardUtil.getChallenge(vc);
		// 交易后的 卡交易信息
		String card_trade_no = apduInfoStr.substring(0, 4); // 卡交易号
		// Same record layout as buildTradeMap: at least 46 hex characters, with the amount at
		// characters 10–18.
		String card_trade_money_app = apduInfoStr.substring(10, 18); // 交易金额
		String card_trade_type = apduInfoStr.substring(18, 20); // 卡交易类型
		String term_no = apduInfoStr.substring(20, 32); // 终端机编号
		String trade_date_app = apduInfoStr.substring(32, 40); // 交易日期
		String trade_time_app = apduInfoStr.substring(40, 46); // 交易时间

		int intVal = HexUtil.hexToInt(card_trade_money_app);

		Map<String, Object> buildTradeMap = new HashMap<String, Object>();

		// 获取消费信息
		TradeInfo tradeJsonInfo = new TradeInfo();
		tradeJsonInfo.setBrhId("");// 机构号
		// The before value is the one-argument challenge read in excCommand, and the after value
		// is read here.
		tradeJsonInfo.setBalance_befor_purchase(challenge);// 交易前金额
		tradeJsonInfo.setTac(tac);// tac
		tradeJsonInfo.setCard_sn("");// 卡片物理序列号

		tradeJsonInfo.setBalance(apduChallenge);// 卡片消费后金额
		tradeJsonInfo.setCard_trade_money(intVal);// 卡片本次交易数额
		tradeJsonInfo.setCard_trade_type(card_trade_type);// 卡片交易类型
		tradeJsonInfo.setTerm_no(term_no);// 终端机编号
		tradeJsonInfo.setTerm_trade_sn(termTradeSn);// 终端交易序列号

		tradeJsonInfo.setTrade_date(trade_date_app);// 终端交易日期
		tradeJsonInfo.setTrade_time(trade_time_app);// 终端交易时间

		buildTradeMap.put("tradeInfo", tradeJsonInfo);
		buildTradeMap.put("tradeNo", card_trade_no);

		return buildTradeMap;
	}

	// 防拔回调接口
	public interface ContinueNotify {
		/**
		 * Called with no arguments after a continue command's reply ends in "9000".
		 */
		public void done();
	}

	/**
	 * 消费回调接口
	 * 
	 */
	public interface PurshaeNotify {
		/**
		 * Receives the result after every "9000" purchase reply while a callback is set. This
		 * includes a "0001" response or an empty one when building fails.
		 */
		public void done(ResponseInfo<JPurchaseInfoRes> notify);
	}

}
