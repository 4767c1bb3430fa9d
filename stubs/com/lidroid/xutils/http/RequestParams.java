package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for xUtils 2 (not served by a registry): the body of a request, either one entity,
 * or form fields, or multipart parts when a stream is added.
 */
public class RequestParams {

	private final String charset;
	private HttpEntity bodyEntity;
	private final List<String[]> fields = new ArrayList<String[]>();
	private final List<Object[]> parts = new ArrayList<Object[]>();

	public RequestParams() {
		this("UTF-8");
	}

	public RequestParams(String charset) {
		this.charset = charset;
	}

	public void setBodyEntity(HttpEntity bodyEntity) {
		this.bodyEntity = bodyEntity;
	}

	public void addBodyParameter(String name, String value) {
		fields.add(new String[] { name, value });
	}

	/**
	 * The length is ignored in this stub; xUtils passes it on with the stream part.
	 */
	public void addBodyParameter(String name, InputStream stream, long length, String fileName, String mimeType) {
		parts.add(new Object[] { name, stream, fileName, mimeType });
	}

	/** Writes the body, with its content type, to a connection that is about to be sent. */
	public void writeTo(HttpURLConnection connection) throws IOException {
		connection.setDoOutput(true);
		// Stream parts take precedence over a set body entity here, while xUtils sends a set body
		// entity ahead of any other parameters.
		if (!parts.isEmpty()) {
			String boundary = UUID.randomUUID().toString();
			connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			try (OutputStream out = connection.getOutputStream()) {
				for (String[] field : fields) {
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field[0]
							+ "\"\r\n\r\n" + field[1] + "\r\n").getBytes(charset));
				}
				for (Object[] part : parts) {
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + part[0]
							+ "\"; filename=\"" + part[2] + "\"\r\nContent-Type: " + part[3] + "\r\n\r\n")
							.getBytes(charset));
					if (part[1] != null) {
						try (InputStream stream = (InputStream) part[1]) {
							byte[] buffer = new byte[8192];
							for (int n; (n = stream.read(buffer)) != -1;) {
								out.write(buffer, 0, n);
							}
						}
					}
					out.write("\r\n".getBytes(charset));
				}
				out.write(("--" + boundary + "--\r\n").getBytes(charset));
			}
		} else if (bodyEntity != null) {
			if (bodyEntity.getContentType() != null) {
				connection.setRequestProperty("Content-Type", bodyEntity.getContentType().getValue());
			}
			try (OutputStream out = connection.getOutputStream()) {
				bodyEntity.writeTo(out);
			}
		} else {
			// With no fields, this stub still sends an empty form body, while xUtils sends no
			// entity.
			StringBuilder form = new StringBuilder();
			for (String[] field : fields) {
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(field[0], charset)).append('=')
						.append(URLEncoder.encode(field[1] == null ? "" : field[1], charset));
			}
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(form.toString().getBytes(charset));
			}
		}
	}
}
