/*
 * Looks up this app's resource IDs by name at runtime, and maps the device locale to a numeric
 * language code string. Each lookup method asks the context's resources for a name of one resource
 * type in the context's own package. It returns 0 when the context is null, and Android also gives
 * 0 when no resource has that name.
 */
package com.brivania.service.widget;

import android.content.Context;
import android.os.LocaleList;

import com.brivania.core.base.FYAPP;
import com.brivania.core.utils.FYLog;

import java.util.Locale;

/**
 * 获取资源文件的ID
 * 
 */
public class FYKefuReSourceUtil {

	public static String Logs = "FYSDK";

	public static int getLayoutId(Context ctx, String key) {
		if (ctx != null) {
			int layoutId = ctx.getResources().getIdentifier(key, "layout",
					ctx.getPackageName());
			return layoutId;
		} else {
			return 0;
		}
	}

	public static int getStringId(Context ctx, String key) {
		if (ctx != null) {
			int layoutId = ctx.getResources().getIdentifier(key, "string",
					ctx.getPackageName());
			return layoutId;
		} else {
			return 0;
		}
	}

	public static int getDrawableId(Context ctx, String key) {
		if (ctx != null) {
			int layoutId = ctx.getResources().getIdentifier(key, "drawable",
					ctx.getPackageName());
			return layoutId;
		} else {
			return 0;
		}
	}

	public static int getStyleId(Context ctx, String key) {
		if (ctx != null) {
			int layoutId = ctx.getResources().getIdentifier(key, "style",
					ctx.getPackageName());
			return layoutId;
		} else {
			return 0;
		}
	}

	/**
	 * Styleables are no runtime resources, so this one reads the field of the package's
	 * R.styleable: an int[] for a styleable, an Integer for one of its attributes, 0 when there is
	 * none. Callers must cast or unbox it.
	 */
	public static Object getStyleableId(Context ctx, String key) {
		if (ctx != null) {
			try {
				return Class.forName(ctx.getPackageName() + ".R$styleable").getField(key).get(null);
			} catch (Exception e) {
				return 0;
			}
		} else {
			return 0;
		}
	}

	public static int getAnimId(Context ctx, String key) {
		if (ctx != null) {
			return ctx.getResources().getIdentifier(key, "anim",
					ctx.getPackageName());
		} else {
			return 0;
		}
	}

	public static int getId(Context ctx, String key) {
		if (ctx != null) {
			return ctx.getResources().getIdentifier(key, "id",
					ctx.getPackageName());
		} else {
			return 0;
		}
	}

	public static int getColorId(Context ctx, String key) {
		if (ctx != null) {
			return ctx.getResources().getIdentifier(key, "color",
					ctx.getPackageName());
		} else {
			return 0;
		}
	}

	public static String getLocalLanguage() {
		// Only the first entry of the application's configured locale list is read; its country
		// picks the branch below.
		LocaleList localeList = FYAPP.getInstance().getApplication().getResources().getConfiguration().getLocales();
		Locale locale = localeList.get(0);
		FYLog.d(locale.getDisplayName());
		String isoCountry = locale.getCountry();
		FYLog.d(isoCountry);
		// This default of "3" is replaced on every branch below.
		String language = "3"; // 1:简体中文，2:繁体中文，3:英文 ,4:其他
		//1：中国地区
		if ("CN".equals(isoCountry )) {
			// The language comes from Locale.getDefault(), not from the locale read above, so the
			// two can differ. For example, country "CN" with language "zh" gives "1" unless the
			// display name equals the exact traditional-Chinese text, and "CN" with "en" gives
			// "3".
			language = Locale.getDefault().getLanguage();
			FYLog.d(language);
			if ("zh".equals(language)) {
				String displayName = locale.getDisplayName();
				if ("中文 (繁體中文,中國)".equals(displayName)) {
					language = "2";
				} else if ("中文 (简体中文,中国)".equals(displayName)) {
					language = "1";
				} else {
					language = "1";
				}
			} else {
				language = "3";

			}
		} else if ("HK".equals(isoCountry) || "TW".equals(isoCountry) || "MO".equals(isoCountry)) {
			// In these three regions, "zh" falls back to "2" unless the display name matches the
			// simplified text. "en" gives "3" and any other language gives "4".
			language = Locale.getDefault().getLanguage();
			if ("zh".equals(language)) {
				String displayName = locale.getDisplayName();
				if ("中文 (繁體中文,中國)".equals(displayName)) {
					language = "2";
				} else if ("中文 (简体中文,中国)".equals(displayName)) {
					language = "1";
				} else {
					language = "2";
				}

			} else if ("en".equals(language)) {
				language = "3";
			} else {
				language = "4";
			}

		} else {
			// In any other country only "en" gives "3", so Chinese there gives "4".
			language = Locale.getDefault().getLanguage();
			if ("en".equals(language)) {
				language = "3";
			}else{
				language = "4";
			}
		}
		FYLog.d(language);
		return language;
	}
}
