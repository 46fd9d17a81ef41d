/*
 * Copies the entries of the classes.jar inside each .aar in folder args[0] into folder args[1]
 * under the same paths, skipping directories and META-INF entries. When two AARs hold the same
 * path, the one handled later wins, and listFiles gives no fixed order.
 */
import java.io.*;
import java.nio.file.*;
import java.util.zip.*;

/** Build helper: puts the classes.jar of each AAR in a folder into a classes folder. */
public class UnpackAars {
    public static void main(String[] args) throws IOException {
        File[] aars = new File(args[0]).listFiles((d, n) -> n.endsWith(".aar"));
        Path out = Paths.get(args[1]);
        // listFiles gives null when args[0] is not a readable folder; then nothing is written.
        if (aars == null) return;
        for (File aar : aars) {
            try (ZipFile zip = new ZipFile(aar)) {
                ZipEntry jar = zip.getEntry("classes.jar");
                if (jar == null) continue;
                try (ZipInputStream in = new ZipInputStream(zip.getInputStream(jar))) {
                    for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                        if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
                        Path target = out.resolve(e.getName()).normalize();
                        Files.createDirectories(target.getParent());
                        Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
    }
}
