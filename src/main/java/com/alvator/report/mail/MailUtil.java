package com.alvator.report.mail;

import elixir.project.ConsolePanel;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Date;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.zip.ZipOutputStream;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.swing.JTextArea;

import sg.com.telmezo.reportwriter.engine.EngineFactory;
import sg.com.telmezo.reportwriter.xml.IModel;

/**
 * A class responsible for rendering the report and attaching it, together with the given parameters, to a MIME message and sending it.
 */
public class MailUtil 
{

    /**
     * Not used by the send threads. Each run keeps its own result in a local flag to choose
     * the status message.
     */
    private static boolean sent = false;

    /**
     * Starts a new thread that builds and sends the mail, reporting progress as status messages.
     */
    public static void sendMail(final String senderString,
                         final String smtpString,
                         final String addressTo,
                         final String ccAdd,
                         final String bccAdd,
                         final String subject,
                         final String messageText,
                         final JTextArea attachArea,
                         final String file,
                         final String type,
                         final IModel report) 
    {

        (new Thread(new Runnable() {

                    // sendMail returns at once. The outcome is reported only through the status
                    // messages below.
                    public synchronized void run() {
                        boolean sent = false;
                        try {

                            ConsolePanel.getInstance().appendLine(com.alvator.report.util.I18N.getMessage("com.alvator.report.mail.resources.mail", "Mail-Report"));

                            IModel m = report;

                            MimeMultipart multipart = new MimeMultipart("mixed");

                            // createMessage prints header errors itself. When one occurs, it
                            // throws, so the mail is not sent.
                            MimeMessage message = createMessage(senderString, smtpString, addressTo, ccAdd, bccAdd, subject);

                            MimeBodyPart textPart = new MimeBodyPart();
                            textPart.setText(messageText);
                            multipart.addBodyPart(textPart);

                            // Part order is fixed: message text, then the rendered report, then
                            // each extra file.
                            multipart.addBodyPart(createReportPart(file, type, report));

                            ConsolePanel.getInstance().appendLine(com.alvator.report.util.I18N.getMessage("com.alvator.report.mail.resources.mail", "Attach-report-to-mail"));

                            // each line of the text area is the path of a file to attach
                            StringTokenizer st = new StringTokenizer(attachArea.getText(), "\n");

                            // StringTokenizer never returns empty tokens, so blank lines in the
                            // text area add no parts.
                            while (st.hasMoreTokens()) 
                            {
                                multipart.addBodyPart(createFilePart(st.nextToken()));
                            }

                            message.setContent(multipart);

                            ConsolePanel.getInstance().appendLine(com.alvator.report.util.I18N.getMessage("com.alvator.report.mail.resources.mail", "Sending-Report"));

                            // The message's session carries the SMTP host, so no host is passed
                            // here.
                            Transport.send(message);
                            sent = true;
                        }
                        catch (Exception me) 
                        {
                            System.out.println(" sendMessage error: " + me);
                            me.printStackTrace();
                            System.out.println();
                            // Any exception ends the send and is reported as a failure in the
                            // final status message.
                            sent = false;
                        }
                        if (sent) 
                        {
                            ConsolePanel.getInstance().appendLine(com.alvator.report.util.I18N.getMessage("com.alvator.report.mail.resources.mail", "Mail-sent"));
                        } 
                        else if(!(sent)) 
                        {
                            ConsolePanel.getInstance().appendLine(com.alvator.report.util.I18N.getMessage("com.alvator.report.mail.resources.mail", "Failed-to-send-mail"));
                        }	
                    }
                })).start();
    }

    /**
     * Creates a MIME message with sender, recipients, subject and sent date, to be sent through the given SMTP host.
     */	
    private static synchronized MimeMessage createMessage(final String senderString,
                                                          final String smtpString,
                                                          final String addressTo,
                                                          final String ccAdd,
                                                          final String bccAdd,
                                                          final String subject) 
    {

        Properties properties = new Properties();

        properties.put("mail.smtp.host", smtpString);

        Session session = Session.getInstance(properties, null);

        session.setDebug(false);
	    
        MimeMessage message = new MimeMessage(session);

        try {
            message.setFrom(new InternetAddress(senderString));
            // Each field may list several comma-separated addresses. With strict set to false,
            // address syntax is checked less strictly.
            message.setRecipients(MimeMessage.RecipientType.TO, InternetAddress.parse(addressTo, false));  
            message.addRecipients(MimeMessage.RecipientType.CC, InternetAddress.parse(ccAdd, false));
            message.addRecipients(MimeMessage.RecipientType.BCC, InternetAddress.parse(bccAdd, false));
            message.setSubject(subject);		
            message.setSentDate(new Date());

        } catch (Exception e) {
            System.out.println("setProps error: " + e);
            e.printStackTrace();
            throw new RuntimeException(e);
        }	
        return message;
    }

    /**
     * Renders the report in the format given by the file extension and wraps it as a body part.
     */
    private static synchronized MimeBodyPart createReportPart(final String file, 
                                                              final String type, 
                                                              final IModel report) 
    {	
        MimeBodyPart reportPart = new MimeBodyPart();

        try 
        {	
            final ByteArrayOutputStream bos = new ByteArrayOutputStream();
            writeReport(bos, file, type, report);

            // The bytes are copied only after each writer has been closed or finished, so the
            // buffer holds the full output.
            ByteArrayDataSource attachment = new ByteArrayDataSource(bos.toByteArray(), null, file);
            reportPart.setDataHandler(new DataHandler(attachment));
            // For example, file "sales" with type ".pdf" gives the attachment name "sales.pdf".
            reportPart.setFileName(file+type);
            bos.close();	
        } 
        catch (Exception e) 
        {
            // On failure, the error is passed on, so the mail is not sent.
            System.err.println("Error (attachReport): "+e);		
            throw new RuntimeException(e);
        }
        return reportPart;
    }

    /**
     * Renders the report into bos in the format given by the file extension (.jgf, .pdf, .txt,
     * .zip for XHTML, .xml); file names the HTML entry of the zip.
     */
    public static void writeReport(final ByteArrayOutputStream bos, final String file,
                                   final String type, final IModel report) throws Exception
    {
        // The type string chooses the renderer. Any type not listed leaves the buffer empty,
        // so a zero-byte attachment is added.
        if(type.equals(".jgf")) 
        {
            ((sg.com.telmezo.reportwriter.engine.EngineFactory)EngineFactory.getInstance()).toJGFModel(report).write(bos);
        } 
        else if(type.equals(".pdf")) 
        {
            ((sg.com.telmezo.reportwriter.engine.EngineFactory)EngineFactory.getInstance()).createPdfGraphics(report).writeOut(bos);
        } 
        else if(type.equals(".txt")) 
        {
            PrintStream ps = new PrintStream(bos);
            EngineFactory.getInstance().printTo2(ps, report, new Properties());
            ps.close();
        } 
        else if(type.equals(".zip")) 
        {
            Properties props = new Properties();
            props.setProperty("Non-Archived Save Mode", "");
            // The HTML entry inside the archive is named after the report, for example "sales"
            // becomes "sales.html".
            props.setProperty("Archived Save Mode", file+"."+"html");   
            ZipOutputStream zos = new ZipOutputStream(bos);
            EngineFactory.getInstance().writeTo(zos, report, props);
            // finish() writes the zip's closing records, so the bytes taken below form a
            // complete archive.
            zos.finish();
            zos.close();
        } 
        else if(type.equals(".xml")) 
        {
            PrintStream ps = new PrintStream(bos);
            EngineFactory.getInstance().printTo(ps, report, new java.util.Properties());
            ps.close();
        }
    }

    /**
     * Creates a body part for the file at the given path.
     */
    private static synchronized MimeBodyPart createFilePart(final String file) 
    {
        MimeBodyPart filePart = new MimeBodyPart();

        try 
        {	
            DataSource fileDataSource = new FileDataSource(file);
            filePart.setDataHandler(new DataHandler(fileDataSource));
            // The attachment name is the last component of the path, not the full path.
            filePart.setFileName(fileDataSource.getName()); 

        } 
        catch (Exception e) 
        {
            // FileDataSource opens the file only when its data is read, so a missing path surfaces
            // when the message is sent.
            System.err.println("Error :" + e);		
        }

        return filePart;
    }    
}
