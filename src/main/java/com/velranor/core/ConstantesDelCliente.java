/*
 * Holds comparison-operator symbols and two mutable text labels as static state, and turns an
 * operator, a value and an index into a descriptive label. The getters expose the symbols, while
 * the setters replace the labels for every caller in the process.
 */
package com.velranor.core;

public class ConstantesDelCliente 
{
    /**
     * These are not final: setEstaen and setNoestaen overwrite them process-wide.
     */
    private static String estaen = "Esta en";
    private static String noestaen = "No esta en";

    private static final String igual = "=";
    private static final String diferente = "<>";
    private static final String mayor = ">";
    private static final String menorigual = "<=";
    private static final String menort = "<";
    private static final String mayorigual = ">=";

    /**
     * Matches operador against each symbol, ignoring case, and builds indice plus a spelled-out
     * relation plus valor; for example ">=", "10", "edad" gives "edad_Mayor_o_igual_a_10".
     */
    public static String respuestaTipoOperador(String operador, String valor, String indice)
    {
        if(igual.equalsIgnoreCase(operador))
            return indice + "_Igual_a_" + valor;
        else if(diferente.equalsIgnoreCase(operador))
            return indice + "_Diferente_a_" + valor;
        else if(mayor.equalsIgnoreCase(operador))
            return indice + "_Mayor_a_" + valor;
        else if(menort.equalsIgnoreCase(operador))
            return indice + "_Menor_a_" + valor;
        else if(mayorigual.equalsIgnoreCase(operador))
            return indice + "_Mayor_o_igual_a_" + valor;
        else if(menorigual.equalsIgnoreCase(operador))
            return indice + "_Menor_o_igual_a_" + valor;
        
        // An unknown or null operador leaves indice unchanged and drops valor, because
        // equalsIgnoreCase returns false for null.
        return indice;        
    }

    public static String getIgual()
    {
        return igual;
    }

    public static String getDiferente()
    {
        return diferente;
    }

    public static String getMayor()
    {
        return mayor;
    }

    public static String getMenorigual()
    {
        return menorigual;
    }

    public static String getMenort()
    {
        return menort;
    }

    public static String getMayorigual()
    {
        return mayorigual;
    }

    public static String getEstaen()
    {
        return estaen;
    }

    public static void setEstaen(String aEstaen)
    {
        estaen = aEstaen;
    }

    public static String getNoestaen()
    {
        return noestaen;
    }

    public static void setNoestaen(String aNoestaen)
    {
        noestaen = aNoestaen;
    }


}
