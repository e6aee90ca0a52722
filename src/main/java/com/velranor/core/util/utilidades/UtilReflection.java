package com.velranor.core.util.utilidades;

import com.velranor.core.exception.GeneralException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class UtilReflection {

	/**
	 * Obtiene por reflexion el metodo publico del bean cuyos tipos de
	 * parametros coinciden con las clases de los parametros dados.
	 * 
	 * @param bean
	 *            bean del sistema
	 * @param nombreMetodo
	 *            nombre del metodo en bean, solo solicita el nombre
	 * @param parametros
	 *            lista de parametros del metodo
	 * @return el metodo encontrado
	 * @throws GeneralException
	 */
	public Method obtenerMetodo(Object bean, String nombreMetodo,
			List<Object> parametros) throws GeneralException {
		Method metodo = null;
		// getClass gives the runtime class, and getMethod needs exact types, so an Integer
		// argument matches a parameter declared as Integer but not int or Number.
		Class[] tipoParametros = new Class[parametros.size()];
		try {

			for (int i = 0; i < parametros.size(); i++) {
				// A null argument has no class; ejecutar checks for this exact message to fall
				// back to matching by count.
				if (parametros.get(i) == null) {
					throw new GeneralException(
							"parametro.null");
				}
				tipoParametros[i] = parametros.get(i).getClass();
			}

			// getMethod treats a null array as no parameters, matching a no-argument method.
			tipoParametros = (tipoParametros.length > 0) ? tipoParametros
					: null;
			metodo = bean.getClass().getMethod(nombreMetodo, tipoParametros);

		} catch (NoSuchMethodException ex) {
			throw new GeneralException("metodo.noExiste");
		} catch (SecurityException ex) {
			throw new GeneralException("violacion.seguridad");
		}
		return metodo;
	}

	/**
	 * EJECUTAR METODO CON REFLEXION
	 * @param bean todas las clases herendan deOBjet
	 * @param metodo metodo
	 * @param parametros lista de parametros object
	 * @return el valor devuelto por el metodo, o null si falla la invocacion
	 */
	public Object ejecutarMetodo(Object bean, Method metodo,
			List<Object> parametros) {
		Object retorno = null;
		try {
			Object[] arregloParametros = new Object[parametros.size()];
			for (int i = 0; i < parametros.size(); i++) {
				arregloParametros[i] = parametros.get(i);
			}

			// Failures are only logged, so a null result means either a null return value or a
			// failed call; exceptions from the invoked method arrive wrapped.
			retorno = metodo.invoke(bean, arregloParametros);

		} catch (IllegalAccessException ex) {
			Logger.getLogger(UtilReflection.class.getName()).log(Level.SEVERE,
					null, ex);
		} catch (IllegalArgumentException ex) {
			Logger.getLogger(UtilReflection.class.getName()).log(Level.SEVERE,
					null, ex);
		} catch (InvocationTargetException ex) {
			Logger.getLogger(UtilReflection.class.getName()).log(Level.SEVERE,
					null, ex);
		}

		return retorno;
	}

	/**
	 * Matches by exact runtime types first; only a null argument switches to matching by name and
	 * parameter count.
	 */
	public Object ejecutar(Object bean, String nombreMetodo, List<Object> parametros)
			throws GeneralException {
		Object retorno = null;
		Method metodo = null;
		try {
			metodo = obtenerMetodo(bean, nombreMetodo, parametros);
		} catch (GeneralException ex) {
			// Con parametros nulos se busca el metodo por cantidad de parametros
			if (ex.getMessage().equalsIgnoreCase(
					"parametro.null")) {
				metodo = obtenerMetodoXCantParametros(bean, nombreMetodo, parametros);
			} else {
				throw ex;
			}
		}

		retorno = ejecutarMetodo(bean, metodo, parametros);

		return retorno;
	}

	public  Method obtenerMetodoXCantParametros(Object bean,
			String nombreMetodo, List<Object> parametros)
			throws GeneralException {
		Method metodo = null;
		int cantParametros = parametros.size();
		Class[] tipoParametros = new Class[cantParametros];

		try {

			// se toma el primer metodo cuyos tipos coinciden
			metodos:
			for (Method metodoDeclarado : bean.getClass().getMethods()) {
				if (metodoDeclarado.getName().equals(nombreMetodo)) {
					if (metodoDeclarado.getParameterTypes().length == cantParametros) {
						for (int i = 0; i < cantParametros; i++) {

							// A null argument accepts whatever type is declared at that position;
							// non-null ones need the exact class.
							if (parametros.get(i) == null) {
								tipoParametros[i] = metodoDeclarado
										.getParameterTypes()[i];
							} else {
								if (metodoDeclarado.getParameterTypes()[i]
										.equals(parametros.get(i).getClass())) {
									tipoParametros[i] = parametros.get(i)
											.getClass();
								} else {
									// Types recorded for the rejected candidate are cleared before
									// the next one is tried.
									tipoParametros = new Class[cantParametros];
									continue metodos;
								}
							}
						}
						// Stops at the first full match; getMethods has no defined order, so among
						// several fitting overloads the choice is not fixed.
						break;
					}
				}
			}

			// When no candidate matched and parameters are expected, the array holds only nulls
			// and this lookup throws, reported as metodo.noExiste.
			metodo = bean.getClass().getMethod(nombreMetodo, tipoParametros);

		} catch (NoSuchMethodException ex) {
			throw new GeneralException("metodo.noExiste");
		} catch (SecurityException ex) {
			throw new GeneralException("violacion.seguridad");
		}

		return metodo;
	}

}
