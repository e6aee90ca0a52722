/*
 * Builds and starts an embedded Apache FtpServer for the FTP tests, with one user whose home is
 * the given folder. The caller owns the returned server and must stop it.
 */
package com.velranor.core.util.archivo;

import java.io.File;
import java.util.Arrays;

import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

/**
 * Servidor FTP embebido en 127.0.0.1 para las pruebas, con el usuario pruebaftp / CLAVE_FTP.
 */
public final class ServidorFTPPrueba {

	private ServidorFTPPrueba() {
	}

	/**
	 * Inicia el servidor en el puerto indicado (0: uno libre) sirviendo la carpeta home; sin activo solo acepta
	 * conexiones de datos pasivas.
	 */
	public static DefaultFtpServer iniciar(int puerto, File home, boolean activo) throws Exception {
		ListenerFactory listener = new ListenerFactory();
		// Bound to the loopback interface only, so the server is not reachable from other
		// machines.
		listener.setServerAddress("127.0.0.1");
		listener.setPort(puerto);
		DataConnectionConfigurationFactory datos = new DataConnectionConfigurationFactory();
		datos.setActiveEnabled(activo);
		listener.setDataConnectionConfiguration(datos.createDataConnectionConfiguration());
		// No users file is configured; the single user is added by save below.
		UserManager usuarios = new PropertiesUserManagerFactory().createUserManager();
		BaseUser usuario = new BaseUser();
		usuario.setName("pruebaftp");
		usuario.setPassword("CLAVE_FTP");
		usuario.setHomeDirectory(home.getAbsolutePath());
		// Write permission is the user's only authority, which is enough for the uploads, folder
		// creation and deletion in the tests.
		usuario.setAuthorities(Arrays.<Authority>asList(new WritePermission()));
		usuarios.save(usuario);
		FtpServerFactory factory = new FtpServerFactory();
		factory.addListener("default", listener.createListener());
		factory.setUserManager(usuarios);
		DefaultFtpServer servidor = (DefaultFtpServer) factory.createServer();
		// Started before returning, so the listener's real port can be read right away.
		servidor.start();
		return servidor;
	}
}
