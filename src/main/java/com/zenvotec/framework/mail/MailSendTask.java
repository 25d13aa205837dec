/*
 * Sends one email on an Android AsyncTask background thread and reports the outcome to a Handler.
 * doInBackground builds SMTP session properties from the Addresser and logs in through
 * MyAuthenticator. It then builds a multipart message from the first Addressee, with a text part
 * and one attachment per file path, and sends it. onPostExecute delivers the returned code on the
 * UI thread as the Handler message's what field: 1 means sent, -1 means the login was rejected,
 * and 0 means any other mail failure.
 */
package com.zenvotec.framework.mail;

import android.os.AsyncTask;
import android.os.Handler;

import java.io.File;
import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.AuthenticationFailedException;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.NoSuchProviderException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class MailSendTask extends AsyncTask<Addressee, Void, Integer> {

    /**
     * Supplies server, port, protocol, auth flag and credentials; the user name is also used as
     * the From address.
     */
    private Addresser mAddresser;
    /**
     * Receives the result code; set to null on cancellation.
     */
    private Handler mHandler;

    public MailSendTask(Addresser addresser, Handler handler) {
        this.mAddresser = addresser;
        this.mHandler = handler;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (mHandler != null) {
            mHandler = null;
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Integer doInBackground(Addressee... params) {
        // Properties.setProperty throws on a null value, so every Addresser getter used here must
        // return non-null.
        Properties props = new Properties();
        props.setProperty("mail.transport.protocol", mAddresser.getTransportProtocol());
        props.setProperty("mail.smtp.host", mAddresser.getServer());
        props.setProperty("mail.smtp.port", mAddresser.getPort());
        props.setProperty("mail.smtp.auth", mAddresser.getAuth());

        MyAuthenticator myAuthenticator = new MyAuthenticator(mAddresser.getUser(),
                mAddresser.getPassword());
        Session session = Session.getInstance(props, myAuthenticator);
        session.setDebug(true);
        MimeMessage msg = new MimeMessage(session);         //创建邮件对象
        try {
            msg.setSentDate(new Date());
            InternetAddress from = new InternetAddress(mAddresser.getUser());
            msg.setFrom(from);
            // Only params[0] is read; extra Addressee arguments are ignored, and calling with none
            // throws ArrayIndexOutOfBoundsException.
            InternetAddress to[] = new InternetAddress[] {new InternetAddress(params[0].getEmail())};
            msg.setRecipients(Message.RecipientType.TO, to);
            //邮件主题
            msg.setSubject(params[0].getSubject(), "UTF-8");

            MimeMultipart multi = new MimeMultipart();
            BodyPart textBodyPart = new MimeBodyPart();
            //邮件内容
            textBodyPart.setText(params[0].getBody());
            multi.addBodyPart(textBodyPart);
            // A null path list throws here; an empty list sends only the text part.
            for (String path : params[0].getPathList()) {
                multi.addBodyPart(createAttachMent(path));
            }
            msg.setContent(multi);
            // Updates the headers to match the multipart content before sending.
            msg.saveChanges();
            Transport.send(msg);
            return 1;
        } catch (AuthenticationFailedException e) {
            e.printStackTrace();
            // Lets the receiver tell a bad login apart from other failures.
            return -1;
        } catch (NoSuchProviderException e) {
            // NoSuchProviderException is a MessagingException, so catching it first still ends in
            // the same 0 result.
            e.printStackTrace();
        } catch (MessagingException e) {
            e.printStackTrace();
        }
        return 0;

    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        // The message carries the code in what, e.g. 1 after a successful send.
        android.os.Message message = mHandler.obtainMessage();
        message.what = result;
        mHandler.sendMessage(message);
    }

    /**
     * The attachment's file name is the file's last path segment, e.g. "/sdcard/log.txt" becomes
     * "log.txt"; the file is read when the message is written, not here.
     */
    public static MimeBodyPart createAttachMent(String path) throws MessagingException {
        MimeBodyPart body = null;
        body = new MimeBodyPart();
        FileDataSource filedataSource = new FileDataSource(new File(path));
        body.setDataHandler(new DataHandler(filedataSource));
        body.setFileName(filedataSource.getName());
        return body;
    }

}
