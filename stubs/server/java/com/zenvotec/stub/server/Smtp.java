// Server stand-in: a small SMTP server on 127.0.0.1 for the mail the app sends (异常日志), kept in the store folder.
package com.zenvotec.stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Properties;

import javax.mail.BodyPart;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;

/**
 * Speaks what the app's JavaMail client uses (framework/mail/MailSendTask): EHLO/HELO, AUTH LOGIN and
 * PLAIN checked against the accounts of the MailAccount table (user, password), MAIL, RCPT, DATA, RSET,
 * NOOP, QUIT. A mail is taken only after a good AUTH; it is kept as store/mail/N.eml, its attachments
 * in store/mail/N/, and a row of the Mail table (from, to, subject, account, time, file, attachments).
 */
final class Smtp {
	/** The port the app's code names (wxapi/GetFromWXActivity). */
	static final int PORT = 25;

	private final Db db;
	private final ServerSocket socket;

	private Smtp(Db db, ServerSocket socket) {
		this.db = db;
		this.socket = socket;
	}

	/** Listens on 127.0.0.1:port; null (and a log line) when the port cannot be bound. */
	static Smtp start(Db db, int port) {
		ServerSocket s;
		try {
			s = new ServerSocket();
			s.setReuseAddress(true);
			s.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 16);
		} catch (IOException e) {
			StubServer.log("SMTP: 127.0.0.1:" + port + " not bound (" + e.getMessage() + "), no mail taken");
			return null;
		}
		final Smtp me = new Smtp(db, s);
		Thread t = new Thread(() -> me.accept(), "stub-smtp");
		t.setDaemon(true);
		t.start();
		return me;
	}

	void stop() {
		try {
			socket.close();
		} catch (IOException e) {
			StubServer.log("SMTP: " + e);
		}
	}

	private void accept() {
		while (!socket.isClosed()) {
			try {
				final Socket c = socket.accept();
				Thread t = new Thread(() -> session(c), "stub-smtp-session");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private static void reply(OutputStream out, String line) throws IOException {
		out.write((line + "\r\n").getBytes(StandardCharsets.US_ASCII));
		out.flush();
	}

	private static String decode(String b64) {
		return new String(Base64.getDecoder().decode(b64.trim()), StandardCharsets.UTF_8);
	}

	/** One client connection, command by command. */
	private void session(Socket c) {
		try {
			InputStream in = c.getInputStream();
			OutputStream out = c.getOutputStream();
			BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.ISO_8859_1));
			reply(out, "220 127.0.0.1 ESMTP stand-in");
			String account = null;
			String from = null;
			JSONArray to = new JSONArray();
			String line;
			while ((line = r.readLine()) != null) {
				String cmd = line.length() >= 4 ? line.substring(0, 4).toUpperCase() : line.toUpperCase();
				String arg = line.length() > 5 ? line.substring(5).trim() : "";
				if (cmd.equals("EHLO")) {
					reply(out, "250-127.0.0.1");
					reply(out, "250-AUTH LOGIN PLAIN");
					reply(out, "250 8BITMIME");
				} else if (cmd.equals("HELO") || cmd.equals("NOOP")) {
					reply(out, "250 OK");
				} else if (cmd.equals("AUTH")) {
					String[] a = arg.split(" ");
					String user;
					String password;
					if (a[0].equalsIgnoreCase("LOGIN")) {
						if (a.length > 1) {
							user = decode(a[1]);
						} else {
							reply(out, "334 VXNlcm5hbWU6");
							user = decode(r.readLine());
						}
						reply(out, "334 UGFzc3dvcmQ6");
						password = decode(r.readLine());
					} else if (a[0].equalsIgnoreCase("PLAIN")) {
						String p;
						if (a.length > 1) {
							p = decode(a[1]);
						} else {
							reply(out, "334 ");
							p = decode(r.readLine());
						}
						String[] f = p.split("\0", -1);
						user = f.length > 1 ? f[1] : "";
						password = f.length > 2 ? f[2] : "";
					} else {
						reply(out, "504 5.5.4 Unrecognized authentication type");
						continue;
					}
					if (known(user, password)) {
						account = user;
						reply(out, "235 2.7.0 Authentication successful");
					} else {
						StubServer.log("SMTP: login of " + user + " refused");
						reply(out, "535 5.7.8 Authentication credentials invalid");
					}
				} else if (cmd.equals("MAIL")) {
					if (account == null) {
						reply(out, "530 5.7.0 Authentication required");
					} else {
						from = address(arg);
						to = new JSONArray();
						reply(out, "250 OK");
					}
				} else if (cmd.equals("RCPT")) {
					if (from == null) {
						reply(out, "503 5.5.1 MAIL first");
					} else {
						to.add(address(arg));
						reply(out, "250 OK");
					}
				} else if (cmd.equals("DATA")) {
					if (to.isEmpty()) {
						reply(out, "503 5.5.1 RCPT first");
						continue;
					}
					reply(out, "354 End data with <CR><LF>.<CR><LF>");
					ByteArrayOutputStream data = new ByteArrayOutputStream();
					while ((line = r.readLine()) != null && !line.equals(".")) {
						data.write((line.startsWith(".") ? line.substring(1) : line).getBytes(StandardCharsets.ISO_8859_1));
						data.write('\r');
						data.write('\n');
					}
					int id = keep(account, from, to, data.toByteArray());
					reply(out, "250 OK queued as " + id);
					from = null;
				} else if (cmd.equals("RSET")) {
					from = null;
					to = new JSONArray();
					reply(out, "250 OK");
				} else if (cmd.equals("QUIT")) {
					reply(out, "221 Bye");
					break;
				} else {
					reply(out, "502 5.5.2 Command not recognized");
				}
			}
			c.close();
		} catch (Exception e) {
			StubServer.log("SMTP: " + e);
		}
	}

	/** "FROM:<a@b>" -> a@b */
	private static String address(String arg) {
		int lt = arg.indexOf('<');
		int gt = arg.indexOf('>', lt + 1);
		return lt >= 0 && gt > lt ? arg.substring(lt + 1, gt) : arg.substring(arg.indexOf(':') + 1).trim();
	}

	private boolean known(String user, String password) throws IOException {
		for (Object o : db.table("MailAccount")) {
			JSONObject a = (JSONObject) o;
			if (user.equals(a.getString("user")) && password.equals(a.getString("password"))) {
				return true;
			}
		}
		return false;
	}

	/** Keeps the mail and its attachments; returns its number. */
	private int keep(String account, String from, JSONArray to, byte[] raw) throws Exception {
		synchronized (db) {
			int id = db.nextId("Mail", "id");
			File dir = new File(db.storeDir, "mail");
			new File(dir, String.valueOf(id)).mkdirs();
			Files.write(new File(dir, id + ".eml").toPath(), raw);
			MimeMessage m = new MimeMessage(Session.getInstance(new Properties()), new ByteArrayInputStream(raw));
			JSONArray files = new JSONArray();
			if (m.getContent() instanceof Multipart) {
				Multipart parts = (Multipart) m.getContent();
				for (int i = 0; i < parts.getCount(); i++) {
					BodyPart p = parts.getBodyPart(i);
					if (p.getFileName() != null) {
						String name = new File(p.getFileName()).getName();
						Files.copy(p.getInputStream(), new File(new File(dir, String.valueOf(id)), name).toPath());
						files.add(name);
					}
				}
			}
			JSONObject row = new JSONObject(true);
			row.put("id", id);
			row.put("from", from);
			row.put("to", to);
			row.put("subject", m.getSubject());
			row.put("account", account);
			row.put("time", Db.now());
			row.put("file", "mail/" + id + ".eml");
			row.put("attachments", files);
			db.table("Mail").add(row);
			db.save("Mail");
			StubServer.log("SMTP: mail " + id + " from " + from + " to " + to + ", " + files.size() + " attachment(s)");
			return id;
		}
	}
}
