package de.garvolio.tooling.xturtle.example;

import com.google.inject.Injector;

import de.garvolio.tooling.xturtle.XturtleStandaloneSetup;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.Resource.Diagnostic;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.xtext.serializer.ISerializer;

/**
 * Example: reads the Turtle file (*.ttl) named on the command line, parses it and prints it
 * serialized back. Syntax errors are printed instead, with exit code 1.
 */
public class PrintBack {

	public static void main(String[] args) {
		Injector injector = new XturtleStandaloneSetup().createInjectorAndDoEMFRegistration();
		Resource resource = injector.getInstance(ResourceSet.class).getResource(URI.createFileURI(args[0]), true);
		for (Diagnostic error : resource.getErrors())
			System.err.println(args[0] + ":" + error.getLine() + ": " + error.getMessage());
		if (!resource.getErrors().isEmpty())
			System.exit(1);
		System.out.print(injector.getInstance(ISerializer.class).serialize(resource.getContents().get(0)));
	}
}
