package com.games.gp.sdks.dreamfarm.mail;

import com.games.gp.sdks.dreamfarm.archive.ArchiveNet;

/**
 * Mail requests to the game's server; each returns the raw reply, "" on failure.
 */
public class MailNet {
    public static String getMail() {
        // Uses the archive host, through ArchiveNet.post.
        return ArchiveNet.post("api/mail.list");
    }

    public static String ReceiveMail(String ids) {
        return ArchiveNet.post("api/mail.receive", "ids", ids);
    }
}
