/*
 * Only MultiPartRequest is sent here; any other request goes to HurlStack unchanged. For a
 * multipart request it opens the connection with HurlStack's createConnection, copies the headers,
 * writes each string field and then each file, and ends the body with the closing boundary. It
 * then wraps the status, body stream and headers in an Apache HttpResponse for Volley.
 */
package com.v1.goodstowhich.Putimage;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HurlStack;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

/**
 * A Volley stack that sends a MultiPartRequest as multipart/form-data (its string fields, then
 * its files) and every other request as HurlStack does.
 */
public class MultiPartStack extends HurlStack {
	/**
	 * The receiver splits parts on this string, so it must not occur inside any field value or
	 * file.
	 */
	private static final String BOUNDARY = "----goodstowhich-part-boundary";

	@Override
	public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
			throws IOException, AuthFailureError {
		if (!(request instanceof MultiPartRequest)) {
			return super.performRequest(request, additionalHeaders);
		}
		MultiPartRequest parts = (MultiPartRequest) request;
		// Request headers go in first, so additionalHeaders win for the same name.
		HashMap<String, String> headers = new HashMap<String, String>(request.getHeaders());
		headers.putAll(additionalHeaders);
		HttpURLConnection connection = createConnection(new URL(request.getUrl()));
		connection.setConnectTimeout(request.getTimeoutMs());
		connection.setReadTimeout(request.getTimeoutMs());
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		for (Map.Entry<String, String> header : headers.entrySet()) {
			connection.addRequestProperty(header.getKey(), header.getValue());
		}
		// Set after the header loop so it replaces any Content-Type the headers carried.
		connection.setRequestProperty("Content-Type",
				"multipart/form-data; boundary=" + BOUNDARY);
		DataOutputStream out = new DataOutputStream(connection.getOutputStream());
		for (Map.Entry<String, String> field : parts.getStringUploads().entrySet()) {
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\""
					+ field.getKey() + "\"\r\n\r\n" + field.getValue() + "\r\n").getBytes("UTF-8"));
		}
		for (Map.Entry<String, File> file : parts.getFileUploads().entrySet()) {
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\""
					+ file.getKey() + "\"; filename=\"" + file.getValue().getName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			// The whole file is read into memory before it is written.
			out.write(Files.readAllBytes(file.getValue().toPath()));
			out.write("\r\n".getBytes("UTF-8"));
		}
		// The trailing "--" marks the end of the last part.
		out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		out.close();

		int code = connection.getResponseCode();
		BasicHttpResponse response = new BasicHttpResponse(new BasicStatusLine(
				new ProtocolVersion("HTTP", 1, 1), code, connection.getResponseMessage()));
		BasicHttpEntity entity = new BasicHttpEntity();
		// Status 400 and above reads the error stream, which may be null.
		InputStream body = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
		entity.setContent(body);
		// getContentLength returns -1 when the server sends no length.
		entity.setContentLength(connection.getContentLength());
		entity.setContentType(connection.getContentType());
		response.setEntity(entity);
		// The status line comes with a null key, so it is skipped; only the first value of each
		// header is kept.
		for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
			if (header.getKey() != null) {
				response.addHeader(new BasicHeader(header.getKey(), header.getValue().get(0)));
			}
		}
		return response;
	}
}
