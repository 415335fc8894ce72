/*
 * Converts an int to an uppercase hexadecimal string without leading zeros.
 */
package com.chat.tongchengyaoai.util;

/**
 * 进制转换
 * */

public class MathUtil {

	/*
	 * 10进制转换16进制
	 * d: 数值
	 */
	public static String DtoX(int d) {
		
		String x = "";
		// The first loop counts the digits after the leading one to size m; the second fills m
		// from the lowest digit up. For 255, m = {"F"}, d ends at 15 and the result is "FF"; 16
		// gives "10".
		if (d >= 16) {
			int s = 0;
			int n = d;
			while (n >= 16) {
					s++;
					n = n / 16;
			}
		    String[] m = new String[s];
			
		    int i = 0;
		    while (true) {
		    	int c = d / 16;
				m[i++] = chang(d % 16);
				d = c;
				if (d < 16) {
					break;
				}
		    }
		    
		    x = chang(d);
		    for (int j = m.length - 1; j >= 0; j--) {
		    	x += m[j];
		    }
					
		} else {
			// Values below 16, negatives included, are a single call to chang, so -5 gives "-5".
			x = chang(d);
		}
		return x;
	}

	public static String chang(int d) {
		String x = "0";

		switch (d) {
			case 10:
				x = "A";
				break;
			case 11:
				x = "B";
				break;
			case 12:
				x = "C";
				break;
			case 13:
				x = "D";
				break;
			case 14:
				x = "E";
				break;
			case 15:
				x = "F";
				break;
			default:
				x = "" + d;
				break;
		}
		return x;
	}
	
}
