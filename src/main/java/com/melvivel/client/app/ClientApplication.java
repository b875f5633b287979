/*
 * Holds one reference per type of parsed server reply; screens write and read each one through
 * plain setters and getters. The chat list is final, so it is only ever changed through the list
 * that its getter returns. The token and chat credentials are not kept in fields but go through
 * shared preferences on each call, so they outlive the process. onCreate initialises the Easemob
 * chat SDK.
 */
package com.melvivel.client.app;

import android.app.Application;

import com.melvivel.client.data.AssetInfo;
import com.melvivel.client.data.ChatInfo;
import com.melvivel.client.data.InformationInfo;
import com.melvivel.client.data.InvestInfo;
import com.melvivel.client.data.OnlineOrderInfo;
import com.melvivel.client.data.PayOnlineInfo;
import com.melvivel.client.data.PayPhoneInfo;
import com.melvivel.client.data.PhoneOrderInfo;
import com.melvivel.client.data.PlanInfo;
import com.melvivel.client.data.PlannerListInfo;
import com.melvivel.client.data.RateInfo;
import com.melvivel.client.data.SetRiskInfo;
import com.melvivel.client.data.TrustInfo;
import com.melvivel.client.utils.SharedPreferencesUtils;
import com.easemob.chat.EMChat;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: it caches the server's answers that several screens share.
 */
public class ClientApplication extends Application {

	/**
	 * Each cached reply starts as null and stays null until some screen calls the matching setter,
	 * so readers must handle null.
	 */
	private SetRiskInfo setRiskInfo;
	private InvestInfo investInfo;
	private AssetInfo assetInfo;
	private PlanInfo planInfo;
	private PlannerListInfo plannerListInfo;
	private PayOnlineInfo payOnlineInfo;
	private PayPhoneInfo payPhoneInfo;
	private RateInfo rateinfo;
	private TrustInfo trustinfo;
	private InformationInfo informationInfo;
	private OnlineOrderInfo onlineOrderInfo;
	private PhoneOrderInfo phoneOrderInfo;
	/**
	 * Because the field is final, getChatInfo always hands out the same list; callers add to it
	 * rather than replace it.
	 */
	private final List<ChatInfo> chatInfo = new ArrayList<ChatInfo>();

	@Override
	public void onCreate() {
		super.onCreate();
		// Application.onCreate runs once per process, before any activity is created, so the chat
		// SDK is ready for every screen.
		EMChat.getInstance().init(this);
	}

	public SetRiskInfo getSetRiskInfo() {
		return setRiskInfo;
	}

	public void setSetRiskInfo(SetRiskInfo setRiskInfo) {
		this.setRiskInfo = setRiskInfo;
	}

	public InvestInfo getInvestInfo() {
		return investInfo;
	}

	public void setInvestInfo(InvestInfo investInfo) {
		this.investInfo = investInfo;
	}

	public AssetInfo getAssetInfo() {
		return assetInfo;
	}

	public void setAssetInfo(AssetInfo assetInfo) {
		this.assetInfo = assetInfo;
	}

	public PlanInfo getPlanInfo() {
		return planInfo;
	}

	public void setPlanInfo(PlanInfo planInfo) {
		this.planInfo = planInfo;
	}

	public PlannerListInfo getPlannerListInfo() {
		return plannerListInfo;
	}

	public void setPlannerListInfo(PlannerListInfo plannerListInfo) {
		this.plannerListInfo = plannerListInfo;
	}

	public PayOnlineInfo getPayOnlineInfo() {
		return payOnlineInfo;
	}

	public void setPayOnlineInfo(PayOnlineInfo payOnlineInfo) {
		this.payOnlineInfo = payOnlineInfo;
	}

	public PayPhoneInfo getPayPhoneInfo() {
		return payPhoneInfo;
	}

	public void setPayPhoneInfo(PayPhoneInfo payPhoneInfo) {
		this.payPhoneInfo = payPhoneInfo;
	}

	public RateInfo getRateinfo() {
		return rateinfo;
	}

	public void setRateinfo(RateInfo rateinfo) {
		this.rateinfo = rateinfo;
	}

	public TrustInfo getTrustinfo() {
		return trustinfo;
	}

	public void setTrustinfo(TrustInfo trustinfo) {
		this.trustinfo = trustinfo;
	}

	public InformationInfo getInformationInfo() {
		return informationInfo;
	}

	public void setInformationInfo(InformationInfo informationInfo) {
		this.informationInfo = informationInfo;
	}

	public OnlineOrderInfo getOnlineOrderInfo() {
		return onlineOrderInfo;
	}

	public void setOnlineOrderInfo(OnlineOrderInfo onlineOrderInfo) {
		this.onlineOrderInfo = onlineOrderInfo;
	}

	public PhoneOrderInfo getPhoneOrderInfo() {
		return phoneOrderInfo;
	}

	public void setPhoneOrderInfo(PhoneOrderInfo phoneOrderInfo) {
		this.phoneOrderInfo = phoneOrderInfo;
	}

	/**
	 * Returns the live list rather than a copy, so a change made by one screen is seen by all the
	 * others.
	 */
	public List<ChatInfo> getChatInfo() {
		return chatInfo;
	}

	/** The token that NetTask sends, kept in the "token" preference. */
	public String getToken() {
		// Read from preferences on every call rather than cached, so a token written by
		// LoginActivity is seen at once; "" is passed as the default.
		return (String) SharedPreferencesUtils.get(this, "token", "");
	}

	public void setToken(String token) {
		SharedPreferencesUtils.put(this, "token", token);
	}

	/** The chat login that LoginActivity stores. */
	public String getHXname() {
		return (String) SharedPreferencesUtils.get(this, "HXname", "");
	}

	/**
	 * Reads the "HXp" key, which LoginActivity writes next to "HXname" from the same login reply.
	 */
	public String getHXp() {
		return (String) SharedPreferencesUtils.get(this, "HXp", "");
	}
}
