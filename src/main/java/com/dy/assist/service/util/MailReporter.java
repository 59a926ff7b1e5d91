/*
 * Mails an error report over plain SMTP on a background thread. The host, port and addresses are
 * public static fields that are read only when the thread runs. That lets tests point them at a
 * local mail server before they trigger a report.
 */
package com.dy.assist.service.util;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class MailReporter {

    /** The SMTP server that takes error reports, and the report's sender and recipient. */
    public static String smtpHost = "localhost";
    public static int smtpPort = 25;
    public static String fromAddress = "assist@localhost";
    public static String toAddress = "support@localhost";

    /**
     * Mails the text off the main thread. A failed send is only logged.
     */
    public void sendErrorReport(final String text) {
        // Each call starts a new thread that nothing joins. The caller returns before the send
        // finishes and never learns whether it failed.
        new Thread(() -> {
            Properties props = new Properties();
            props.put("mail.smtp.host", smtpHost);
            props.put("mail.smtp.port", String.valueOf(smtpPort));
            try {
                MimeMessage message = new MimeMessage(Session.getInstance(props));
                message.setFrom(new InternetAddress(fromAddress));
                message.setRecipients(Message.RecipientType.TO, toAddress);
                // Both the subject and the body are set with a UTF-8 charset, so the Chinese
                // subject and any non-ASCII report text are encoded intact.
                message.setSubject("错误报告", "UTF-8");
                message.setText(text, "UTF-8");
                Transport.send(message);
            } catch (MessagingException e) {
                Logger.logBugly("错误报告发送失败: " + e);
            }
        }).start();
    }
}
