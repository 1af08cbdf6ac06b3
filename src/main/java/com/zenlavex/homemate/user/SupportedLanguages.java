/*
 * Builds the list of languages a user can choose from the AppSettingLanguage records configured
 * for this factory ID. Each record's language code becomes a LanguageInfo holding a display name
 * from string resources, a sort position and the code itself, and the list is sorted by that
 * position. Codes that are not recognised get the English name and English's position.
 */
package com.zenlavex.homemate.user;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.AppSettingLanguage;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.AppSettingLanguageDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.util.CollectionUtils;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 获取可选择的语言列表.
 */
public class SupportedLanguages {

	/**
	 * Null records are skipped. A factory with no configured languages is only logged and yields
	 * an empty list.
	 */
	public static List<LanguageInfo> getLanguageList() {
		String factoryId = AppConstants.FACTORY_ID;
		//查询厂商支持的语言.
		List<AppSettingLanguage> languageList = new AppSettingLanguageDao()
				.findByFactoryId(factoryId);
		List<LanguageInfo> languagesInfoList = new ArrayList<LanguageInfo>(languageList.size());
		if (CollectionUtils.isNotEmpty(languageList)) {
			LanguageInfo languageInfo;
			for (AppSettingLanguage language : languageList) {
				if (language != null) {
					languageInfo = toLanguageInfo(language);
					languagesInfoList.add(languageInfo);
				}
			}
			// Sorts ascending by sequence. Collections.sort is stable, so codes that share a
			// sequence, such as en and any unknown code (both 1), keep the order the records came
			// in.
			if (CollectionUtils.isNotEmpty(languagesInfoList)) {
				//LanguageInfo的序号升序排列.
				Collections.sort(languagesInfoList, new Comparator<LanguageInfo>() {
					@Override
					public int compare(LanguageInfo lhs, LanguageInfo rhs) {
						return compareSequence(lhs, rhs);
					}

					public int compareSequence(LanguageInfo lhs, LanguageInfo rhs) {
						// Sequences only range from 0 to 9, so the difference cannot overflow.
						return lhs.sequence - rhs.sequence;
					}
				});
			}
		} else {
			Logger2.getCommLogger().logDebug(factoryId + " not config language.");
		}
		return languagesInfoList;
	}

	/**
	 * 转换语言信息.
	 *
	 * @param language 厂商配置的语言.
	 */
	private static LanguageInfo toLanguageInfo(AppSettingLanguage language) {
		LanguageInfo languageInfo = new LanguageInfo();
		String languageType = language.getLanguage();
		languageInfo.language = getLanguageName(languageType);
		languageInfo.sequence = getLanguageSequence(languageType);
		// languageSign keeps the raw code, while language holds the localized display name.
		languageInfo.languageSign = languageType;
		return languageInfo;
	}

	/**
	 * 获取语言的序号.
	 */
	private static int getLanguageSequence(String languageType) {
		// zh and chinese both map to 0, and en and english to 1. Matching is exact and
		// case-sensitive, so for example "ZH" or "zh_tw" falls to the default.
		int sequence;
		if ("zh".equals(languageType) || "chinese".equals(languageType)) {//中文
			sequence = 0;
		} else if ("en".equals(languageType) || "english".equals(languageType)) {//英文
			sequence = 1;
		} else if ("zh_TW".equals(languageType)) {//繁体中文
			sequence = 2;
		} else if ("ja".equals(languageType)) {//日语.
			sequence = 3;
		} else if ("fr".equals(languageType)) {//法语.
			sequence = 4;
		} else if ("de".equals(languageType)) {//德语.
			sequence = 5;
		} else if ("es".equals(languageType)) {//西班牙语.
			sequence = 6;
		} else if ("pt".equals(languageType)) {//葡萄牙语.
			sequence = 7;
		} else if ("pt_BR".equals(languageType)) {//巴西葡萄牙语.
			sequence = 8;
		}else if ("ko".equals(languageType)){//韩语
			sequence = 9;
		} else {
			// Unrecognised codes share English's position 1, which puts them next to English in
			// the sorted list.
			sequence = 1;
		}

		return sequence;
	}



	/**
	 * Resolves names through the application context. Unknown codes, and null, get the English
	 * name because every equals check fails.
	 */
	public static String getLanguageName(String languageType) {
		String languageName;
		Context context = ViHomeApplication.getContext();
		if ("zh".equals(languageType) || "chinese".equals(languageType)) {
			languageName = context.getString(R.string.set_language_zh);
		} else if ("en".equals(languageType) || "english".equals(languageType)) {
			languageName = context.getString(R.string.set_language_en);
		} else if ("zh_TW".equals(languageType)) {
			languageName = context.getString(R.string.set_language_zh_rhk);
		} else if ("ja".equals(languageType)) {
			languageName = context.getString(R.string.set_language_ja);
		} else if ("fr".equals(languageType)) {
			languageName = context.getString(R.string.set_language_fr);
		} else if ("de".equals(languageType)) {
			languageName = context.getString(R.string.set_language_de);
		} else if ("es".equals(languageType)) {
			languageName = context.getString(R.string.set_language_es);
		} else if ("pt".equals(languageType)) {
			languageName = context.getString(R.string.set_language_pt);
		} else if ("pt_BR".equals(languageType)) {
			languageName = context.getString(R.string.set_language_pt_br);
		}else if ("ko".equals(languageType)) {
			languageName = context.getString(R.string.set_language_ko);
		}else {
			languageName = context.getString(R.string.set_language_en);
		}
		return languageName;
	}
}
