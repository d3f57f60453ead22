/*
 * Shared constants: database name and version, string codes for user and file types, intent extra
 * keys, request codes for activity results, the photo folder and the page size.
 */
package com.prirebex.imoney.utils;

import android.os.Environment;

import java.io.File;

public class ConstantValues {
	public static final String MONEY_SUPOORT = "1"; // 供
	public static final String MONEY_AGAINST = "2"; // 求

	public static final String SQLITE_TABLE = "imoney.db";
	public static final int SQLITE_VERSION = 1;

	public enum UserType {
		/**
		 * value() gives the fixed code of each type; for example PERSONAL is "1", and ImageUtils
		 * compares a user's type against it.
		 */
		PERSONAL("1"), COMPANY("2");

		private String value = "";

		private UserType(String value) {
			this.value = value;
		}

		public String value() {
			return this.value;
		}
	}

	public enum FileType {
		/**
		 * Each constant carries a fixed string that value() returns.
		 */
		USER_HEAD("touxiang"), ID_CARD("shenfenzheng"), LICENSE("yingyezhizhao");

		private String value = "";

		private FileType(String value) {
			this.value = value;
		}

		public String value() {
			return this.value;
		}
	}

	/**
	 * Built once when the class loads, from the external storage root plus Imoney/imgs/, and it
	 * ends with a separator so a file name can be appended directly.
	 */
	public static final String TAKE_PICTURE_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator
			+ "Imoney"
			+ File.separator + "imgs" + File.separator;

	public interface IntentKey {
		String USER = "user";
		String URL = "web_url";
		String TITLE = "title";
		String TALENT = "talent";
		String RE_CONTENT = "recontent";
		String CA_NO = "ca_no";
		String CA_TYPE = "ca_type";
		String TYPE = "type";
		String ID = "id";
		String NAME = "name";
		String EXTRA = "extra";
		String POSITION = "position";
		String LAST_USER_NAME = "position";
		String FROM_MINE = "from_mine";
		String EXTRA_DATA = "extra_DATA";
	}

	/**
	 * Request codes for activity results; distinct values let one result handler tell camera,
	 * gallery, map and crop apart.
	 */
	public static final int LAUNCH_CAMERA_CODE = 0x102;
	public static final int LAUNCH_DCIM_CODE = 0x103;
	public static final int LAUNCH_PICK_MAP = 0x104;
	public static final int LAUNCH_CROP_PIC = 0x105;

	/**
	 * Number of items per page in paged lists.
	 */
	public static final int PAGE_SIZE = 10;

}
