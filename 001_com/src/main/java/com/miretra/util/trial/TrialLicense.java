/*
 * Creates trial license material. createTrialMarker refuses to continue when a given file already
 * exists under root, or when a fixed marker file already exists in the temporary directory;
 * otherwise it creates that marker. writeTrialLicense fills a property map with licensee data,
 * this machine's id, the creation time and an expiry, then writes it through a LicenseWriter built
 * once from LicenseKeys in the static initializer. daysBetween counts calendar days between two
 * dates, also across years.
 */
package com.miretra.util.trial;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.license.MachineId;
import com.miretra.util.properties.MapPropertyMap;
import com.miretra.util.properties.PropertyMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

public class TrialLicense {
	private static final LicenseWriter generator;
	static {
		LicenseKeys source = LicenseKeys.getInstance();
		generator = new LicenseWriter(source);
	}
	public static void createTrialMarker(File root, String fileName, File home, String subdir, File markerDir) throws TrialException, IOException {
		File example = new File(root, fileName);
		if (example.exists())
			throw new TrialException("This is not the first time you've started our application!");
		// The marker lives in java.io.tmpdir under a fixed name, so it persists across runs and
		// its existence is what the next check tests.
		File marker = new File(System.getProperty("java.io.tmpdir"), "000514CD." + "1082376109478910." + "0x0");
		if (marker.exists())
			throw new RuntimeException("You've already created a trial license!");
		FileOutputStream output = new FileOutputStream(marker);
		// FileOutputStream.write(int) writes a single byte; only whether the file exists matters
		// to the check above.
		output.write(9411);
		output.close();
	}
	public static void writeTrialLicense(String path, String features, String language, Long pseudo_install_date) throws IOException {
		PropertyMap map = new MapPropertyMap();
		File output = new File(path).getAbsoluteFile();
		map.setProperty("vendor", "headway");
		map.setProperty("licensee", "Trial User");
		// The expiry is thirty days after now, or after the given install time, and it is stored
		// as epoch milliseconds in text form rather than as a day count.
		map.setProperty("expires", computeExpiry("expires", pseudo_install_date, "30"));
		map.setProperty("host", MachineId.getForThisMachine().toString());
		map.setProperty("filename", output.getName());
		map.setLong("created", System.currentTimeMillis());
		// The publisher feature is always appended, so a null features argument yields
		// "null,publisher".
		map.setProperty("features", features + ",publisher");
		map.setProperty("language", language);
		com.miretra.util.license.License license = new com.miretra.util.license.PropertyLicense(map);
		generator.write(license, new FileOutputStream(output));
		HeadwayLogger.info("Successfully generated trial license file: " + output);
	}
	private static String computeExpiry(String key, Long pseudo_install_date, String expiryDays) {
		String value = expiryDays;
		if ("expires".equals(key)) {
			Calendar expireTimestamp = Calendar.getInstance();
			if (pseudo_install_date != null) {
				// The given time replaces the current time as the base; clear() resets all
				// calendar fields first.
				expireTimestamp.clear();
				expireTimestamp.setTimeInMillis(pseudo_install_date.longValue());
			}
			// Adding to DAY_OF_YEAR carries over into later months and years, so thirty days from
			// the last week of a year lands in the next year.
			expireTimestamp.add(Calendar.DAY_OF_YEAR, Integer.parseInt(value));
			value = String.valueOf(expireTimestamp.getTimeInMillis());
		}
		return value;
	}
	public static int daysBetween(Calendar startDate, Calendar endDate) {
		if (startDate.after(endDate)) {
			Calendar swap = startDate;
			startDate = endDate;
			endDate = swap;
		}
		// The swap above keeps the result non-negative. Example: start on day 360 of a 365-day
		// year and end on day 5 of the next year: 5 - 360 = -355, the loop adds 365 once, giving
		// 10; a leap start year adds 366 instead.
		int daysBetween = endDate.get(Calendar.DAY_OF_YEAR) - startDate.get(Calendar.DAY_OF_YEAR);
		int endYear = endDate.get(Calendar.YEAR);
		if (startDate.get(Calendar.YEAR) != endYear) {
			Calendar tmpCalendar = (Calendar) startDate.clone();
			do {
				daysBetween += tmpCalendar.getActualMaximum(Calendar.DAY_OF_YEAR);
				tmpCalendar.add(Calendar.YEAR, 1);
			} while (tmpCalendar.get(Calendar.YEAR) != endYear);
		}
		return daysBetween;
	}
}
