package com.velranor.core.exception;

public class GeneralException extends Exception {
 
  /**
   * Holds the same text as getMessage(); callers pass either message keys or plain text.
   */
  String mensaje;     /** 
   * Constructor de la clase GeneralException 
   * 
   * @param message string 
   */    
  public GeneralException(String message)
  {
    super(message);
    this.mensaje = message;
  }

  public String getMensaje() {
    return mensaje;
  }
}
