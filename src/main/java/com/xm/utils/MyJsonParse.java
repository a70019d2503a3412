/*
 * Parses one JSON text with Jackson's tree model into a DevInfo. A missing key reads as empty
 * text, and malformed JSON makes readTree throw IOException.
 */
package com.xm.utils;

import com.xm.DevInfo;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

import java.io.IOException;

/**
 * Reads the JSON a found device reports, e.g. {"DevName":"cam1","SerialNumber":"SN1"}.
 */
public class MyJsonParse {
	private String mJson;

	public MyJsonParse(String json) {
		mJson = json;
	}

	public DevInfo getDevInfo() throws IOException {
		JsonNode node = new ObjectMapper().readTree(mJson);
		DevInfo devInfo = new DevInfo();
		// getBytes uses the platform's default charset.
		devInfo.DevName = node.path("DevName").asText().getBytes();
		devInfo.SerialNumber = node.path("SerialNumber").asText();
		devInfo.UserName = node.path("UserName").asText().getBytes();
		devInfo.PassWord = node.path("PassWord").asText();
		return devInfo;
	}
}
