/*
 * Runs the ReadFiles and ReadFile programs in a child JVM whose working folder is a temporary
 * folder. That folder holds a zip written under the file name each program opens, backslashes and
 * all. Each test builds the zip with a chosen charset for entry names, runs the program, and
 * checks the combined output text.
 */
package com.torvetec.photoshuiyin.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Runs the two zip inspectors as `java` runs them, in a folder holding the zip under the name each opens. */
public class ZipInspectorsTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Entries come as pairs of name then content; names are encoded in the given charset and
     * contents always in UTF-8. An odd count makes the last pair read past the end.
     */
    private void zip(String name, Charset names, String... entries) throws IOException {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(dir.getRoot(), name)), names)) {
            for (int i = 0; i < entries.length; i += 2) {
                out.putNextEntry(new ZipEntry(entries[i]));
                out.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    private String run(Class<?> main) throws Exception {
        File log = new File(dir.getRoot(), "out.txt");
        // Uses the same java binary and class path as the tests, and UTF-8 output so the Chinese
        // entry name survives.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dfile.encoding=UTF-8", "-cp",
                System.getProperty("java.class.path"), main.getName())
                .directory(dir.getRoot()).redirectErrorStream(true).redirectOutput(log).start();
        // The program must exit with status 0, and its stdout and stderr both land in the log.
        assertEquals(0, p.waitFor());
        return new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void readFilesPrintsEntriesAndJson() throws Exception {
        // GBK entry names, including a folder entry with empty content and a Chinese file name.
        zip("D:\\border_28.zip", Charset.forName("gbk"), "border_28/", "", "border_28/batchborder.json",
                "{\"output_width\":1080}\n", "border_28/角标.png", "x");
        String out = run(ReadFiles.class);
        assertTrue(out, out.contains("border_28/角标.png"));
        // The JSON entry's name must be followed on the next line by its content.
        assertTrue(out, out.contains("border_28/batchborder.json\n{\"output_width\":1080}"));
    }

    @Test
    public void readFileThreadsPrintThePackageJsonOnOneLine() throws Exception {
        zip("C:\\Users\\demo\\Desktop\\plugman.zip", StandardCharsets.UTF_8, "a/package.json", "{}",
                "plugman/node_modules/define-property/package.json", "{\n  \"name\": \"define-property\"\n}\n");
        String out = run(ReadFile.class);
        // The JSON must appear with its line breaks and indentation removed. Splitting with limit
        // -1 keeps trailing pieces, so pieces minus one is the number of matches, and 500 matches
        // are expected.
        int lines = out.split(":: plugman/node_modules/define-property/package.json :: \\{\"name\": \"define-property\"}", -1).length - 1;
        assertEquals(500, lines);
    }
}
