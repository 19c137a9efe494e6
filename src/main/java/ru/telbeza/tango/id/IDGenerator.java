package ru.telbeza.tango.id;

import ru.telbeza.tango.modspec.ModuleSpecification;
import ru.telbeza.tango.modspec.ModuleSpecificationException;

//
///
/// A class to generate a Tango .id file from a specification file.
///
///
public class IDGenerator
{
    public static void main(String[] args)
    {
        //
        // Read the specification file
        //
        ModuleSpecification tangoSpec = null;
        try {
            tangoSpec = ModuleSpecification.loadSpecification(args[0]);
        } catch (ModuleSpecificationException mse) {
            mse.printStackTrace();
        }

        //
        // Accept the Visitor
        //
        IdFileVisitor visitor = new IdFileVisitor(System.out);
        tangoSpec.accept(visitor);
    }
}
