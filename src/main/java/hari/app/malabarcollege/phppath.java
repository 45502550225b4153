/*
 * Supplies the server's base address to the screens.
 */
package hari.app.malabarcollege;

/**
 * Base address of the college's server. Screens append "prisma/index.php/data/..." to url, so it
 * ends in "/". Set with the system property phppath.url; by default the stand-in of stubs/.
 */
public class phppath {
    /**
     * Read when each instance is made, so a later change to the property reaches only new
     * instances.
     */
    public String url = System.getProperty("phppath.url", "http://localhost:8080/");
}
