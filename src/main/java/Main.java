/*
 * Runs one manual pass over a fixed PDF path. It hands the file and an empty page list to
 * BinariaPDF, prints the File it returns, and logs a GeneralException at SEVERE rather than
 * rethrowing it.
 */
import com.velranor.core.exception.GeneralException;
import com.velranor.core.util.archivo.BinariaPDF;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Main {

    public static void main(String[] args) {
        try {
            File file = new File("/tmp/cliente/PAQUETE_1_normal.pdf");
            List<Integer> paginas = new ArrayList<Integer>();
            File generado = new BinariaPDF().compaginarPDFMediaPaginaConSupresionPaginas(file, paginas);
            System.out.println(generado);
        } catch (GeneralException ex) {
            Logger.getLogger(Main.class.getName()).log(Level.SEVERE, null, ex);
        }

    }
}
