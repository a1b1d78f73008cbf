package com.games.gp.sdks.game.theroad.mail;

import com.games.gp.sdks.game.theroad.archive.ArchiveNet;

/**
 * Mail requests to the game's server; each returns the raw reply, "" on failure.
 */
public class MailNet {
    public static String getMail() {
        // Only the basic fields are sent. The request shares ArchiveNet's host and its "" on
        // failure.
        return ArchiveNet.post("api/mail.list");
    }

    public static String receiveMails(String ids) {
        return ArchiveNet.post("api/mail.receive", "ids", ids);
    }
}
