/*
 * Checks that the address book reads back a contact whose name holds a comma. It points user.home
 * at a temporary folder, writes the addresses file beneath it, builds the book and reads the first
 * row of its contact table. The test is skipped without a display, and finally blocks dispose the
 * book and restore the property.
 */
package com.alvator.report.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeFalse;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Files;

import javax.swing.table.TableModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AddressBookTest {

    /**
     * JUnit creates this folder before the test and deletes it afterwards, so the addresses file
     * never touches the real home.
     */
    @Rule
    public TemporaryFolder home = new TemporaryFolder();

    /** A contact whose name holds a comma is read back whole, with its email. */
    @Test
    public void aNameWithACommaIsReadBackWhole() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        String userHome = System.getProperty("user.home");
        // Must run before the book is built, since the table is read straight after construction
        // with no further calls.
        System.setProperty("user.home", home.getRoot().getPath());
        try {
            File mail = new File(home.getRoot(), ".ElixirReport/mail");
            mail.mkdirs();
            // The line has two commas; the expected row splits at the last one, giving the name
            // "Lee, Ann" and the email.
            Files.write(new File(mail, "addresses.txt").toPath(), "Lee, Ann,ann@example.com\n".getBytes("UTF-8"));
            AddressBook book = new AddressBook(new Dimension(570, 420));
            try {
                TableModel contacts = book.contactTable.getModel();
                assertEquals("Lee, Ann|ann@example.com", contacts.getValueAt(0, 0) + "|" + contacts.getValueAt(0, 1));
            } finally {
                book.dispose();
            }
        } finally {
            System.setProperty("user.home", userHome);
        }
    }
}
