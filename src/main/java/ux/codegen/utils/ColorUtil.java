/*
 * Maps color names to hex strings written as "0x" plus six hex digits. The table is filled once in
 * a static block when the class loads. colorToHex reads the table and gives an empty string for
 * any name it does not hold; no path in it throws, despite the throws clause.
 */
package ux.codegen.utils;

import java.util.HashMap;
import java.util.Map;

public class ColorUtil {
	/**
	 * Only the static initializer writes to this map, so every lookup reads the same fixed table.
	 */
	private static final Map<String, String> hexColors = new HashMap<String,String>();
	

	static {
		// Keys color0 through color45 form one numbered series.
		hexColors.put("color0", "0x071685");
		hexColors.put("color1", "0x49bfb5");
		hexColors.put("color2", "0xacb424");
		hexColors.put("color3", "0xf18a90");
		hexColors.put("color4", "0x99116e");
		hexColors.put("color5", "0x8291fc");
		hexColors.put("color6", "0x20a095");
		hexColors.put("color7", "0xe4e992");
		hexColors.put("color8", "0x5c017a");
		hexColors.put("color9", "0x3da6e0");
		hexColors.put("color10", "0xec50d8");
		hexColors.put("color11", "0xfbe08d");
		hexColors.put("color12", "0x9b040d");
		hexColors.put("color13", "0xd3a1e4");
		hexColors.put("color14", "0x2081b6");
		hexColors.put("color15", "0xabd95b");
		hexColors.put("color16", "0x065681");
		hexColors.put("color17", "0x7db546");
		hexColors.put("color18", "0xe7a10a");
		hexColors.put("color19", "0xe8aecf");
		hexColors.put("color20", "0xb06c01");
		hexColors.put("color21", "0xd677ad");
		hexColors.put("color22", "0x6d79d3");
		hexColors.put("color23", "0x8cded7");
		hexColors.put("color24", "0x236801");
		hexColors.put("color25", "0xbd3984");
		hexColors.put("color26", "0xbec6ff");
		hexColors.put("color27", "0x017a70");
		hexColors.put("color28", "0xd0d84f");
		hexColors.put("color29", "0xc11722");
		hexColors.put("color30", "0xdbc4e2");
		hexColors.put("color31", "0x7b8301");
		hexColors.put("color32", "0xfe8df0");
		hexColors.put("color33", "0x9d5eb1");
		hexColors.put("color34", "0x88c4e4");
		hexColors.put("color35", "0xdaf0fd");
		hexColors.put("color36", "0x02b137");
		hexColors.put("color37", "0xdb0601");
		hexColors.put("color38", "0xfce205");
		hexColors.put("color39", "0xffffe1");
		hexColors.put("color40", "0xfc9e19");
		hexColors.put("color41", "0xd2f9fc");
		hexColors.put("color42", "0xe3f8e4");
		hexColors.put("color43", "0xf8f8d5");
		hexColors.put("color44", "0xfaeaee");
		hexColors.put("color45", "0xededed");
		// Each sla name repeats a numbered entry's value: slaYellow matches color38, slaRed
		// color37, slaGreen color36 and slaBlue color35.
		hexColors.put("slaYellow", "0xfce205");
		hexColors.put("slaRed", "0xdb0601");
		hexColors.put("slaGreen", "0x02b137");
		hexColors.put("slaBlue", "0xdaf0fd");
		// A second numbered series, color1200 through color1210, follows; there are no keys
		// between color45 and color1200.
		hexColors.put("color1200", "0x00bbe9");
		hexColors.put("color1201", "0xb800f1");
		hexColors.put("color1202", "0x73be1e");
		hexColors.put("color1203", "0xccce00");
		hexColors.put("color1204", "0xff6b06");
		hexColors.put("color1205", "0xa9775d");
		hexColors.put("color1206", "0xff07aa");
		hexColors.put("color1207", "0xfa6aff");
		hexColors.put("color1208", "0xfda900");
		hexColors.put("color1209", "0x00e5d2");
		hexColors.put("color1210", "0xa8a8a8");
		
	}
	
	/**
	 * Returns the stored string unchanged, for example "color3" gives "0xf18a90". Lookups are
	 * case-sensitive, so "Color3" gives an empty string.
	 */
	public static String colorToHex(String colorName) throws Exception {
		// A null name also ends in the empty-string branch, because HashMap.get accepts a null key
		// and finds no entry for it.
		String ret = hexColors.get(colorName);
		if(ret == null) {
			// unknown color names map to an empty string
			return "";
		}
		return ret;
		
	}
}
