/*
 * Turns the time elapsed since a Unix-seconds timestamp into a localized phrase of years, months
 * and days, or the today string, optionally followed by the ago word.
 */
package ru.pelraro.mrgservice.gc.utils;

import android.content.res.Resources;

import java.util.Calendar;
import java.util.TimeZone;

import ru.pelraro.mrgservice.MRGS;
import ru.pelraro.mrgservice.gamecenter.R;

public class GCStringUtils
{
	public static String formatRegisterTime(int time, boolean ago, Resources res)
	{
		TimeZone utc = TimeZone.getTimeZone("UTC");
		Calendar diffDate = Calendar.getInstance();
		diffDate.setTimeZone(utc);
		// The elapsed seconds are read as a UTC date after the epoch, so each field minus its
		// epoch value gives whole units; e.g. 40 days lands on February 10, giving months 1 and
		// days 9.
		diffDate.setTimeInMillis(((long) MRGS.timeUnix() - time) * 1000);

		int years = diffDate.get(Calendar.YEAR) - 1970;

		int months = diffDate.get(Calendar.MONTH);

		int days = diffDate.get(Calendar.DAY_OF_MONTH) - 1;

		StringBuffer result = new StringBuffer();

		if(years == 0 && months == 0 && days == 0)
		{
			result.append(res.getString(R.string.today));
		}
		else
		{
			if(years > 0)
			{
				result.append(years);
				result.append(" ");
				// A count of 1 takes the singular word, 2 to 4 the few-form and 5 or more the
				// many-form.
				if(years == 1)
				{
					result.append(res.getString(R.string.year));
				}
				else if(years < 5)
				{
					result.append(res.getString(R.string.years));
				}
				else
				{
					result.append(res.getString(R.string.years_many));
				}
				result.append(" ");
			}

			if(months > 0)
			{
				result.append(months);
				result.append(" ");
				if(months == 1)
				{
					result.append(res.getString(R.string.month));
				}
				else if(months < 5)
				{
					result.append(res.getString(R.string.months));
				}
				else
				{
					result.append(res.getString(R.string.months_many));
				}
				result.append(" ");
			}

			// Days are left out whenever a year is shown.
			if(days > 0 && years == 0)
			{
				// Plural form of the day word is picked by the count past twenty
				int daysEnd = days % 20;
				// Only a count of exactly 20 leaves zero here, so it keeps 20 and takes the
				// many-form; 21 gives 1 and the singular.
				if(daysEnd == 0)
				{
					daysEnd = days;
				}
				result.append(days);
				result.append(" ");
				if(daysEnd == 1)
				{
					result.append(res.getString(R.string.day));
				}
				else if(daysEnd < 5)
				{
					result.append(res.getString(R.string.days));
				}
				else
				{
					result.append(res.getString(R.string.days_many));
				}
				result.append(" ");
			}

			if(ago)
			{
				result.append(res.getString(R.string.ago));
			}
		}
		return result.toString();
	}
}
