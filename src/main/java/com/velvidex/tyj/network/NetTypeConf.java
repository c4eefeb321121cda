/*
 * Parameter keys that GlobalParamInterceptor checks to choose upload or client-alias handling.
 */
package com.velvidex.tyj.network;

public class NetTypeConf {
	public static final String UPLOAD_TYPE = "ifUpload";
	public static final String CLIENTYPE_ALIAS = "client_alias";
}
