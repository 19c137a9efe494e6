/*
 * Models one argument of a module specification as an editable tree node. It is built from a JAXB
 * Argument element, changed through setters that mark it dirty and send a
 * ParameterSpecificationEvent, checked against the rules of the root's model, and written back out
 * as a JAXB Argument. The datatype decides which stored data is live: text types use the textual
 * ranges and textual default, Boolean uses the boolean default, and every other type uses the
 * numeric ones. Both range lists and all three default holders exist side by side, and changing
 * the datatype clears none of them. Java serialization writes this class's fields in a fixed order
 * that readObject reads back in the same order.
 */
package ru.telbeza.tango.modspec;

import java.awt.datatransfer.Transferable;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

import ru.cluster.gui.resources.ResourceManager;
import ru.telbeza.tango.datatransfer.TransferableArgumentSpecification;
import ru.telbeza.tango.modspec.jaxb.Argument;
import ru.telbeza.tango.modspec.jaxb.Default;
import ru.telbeza.tango.modspec.jaxb.Interpolation;
import ru.telbeza.tango.modspec.jaxb.ListItem;
import ru.telbeza.tango.modspec.jaxb.Method;
import ru.telbeza.tango.modspec.jaxb.MethodList;
import ru.telbeza.tango.modspec.jaxb.Range;
import ru.telbeza.tango.modspec.jaxb.Repeats;
import ru.telbeza.tango.util.Datatype;
import ru.telbeza.tango.util.OddOrEven;
import ru.telbeza.tango.util.Order;
import ru.telbeza.tango.util.TextCase;
import ru.telbeza.tango.util.ValidationError;

public class ArgumentSpecification extends ParameterSpecification implements Defaultable, Rangeable
{
    /**
     * True for exactly six datatypes: the four numeric types, String and AttributeName. Every
     * other datatype, including Boolean and the buffer types, gives false.
     */
    public static boolean isRangeType (Datatype type)
    {
        switch (type)
        {
            case Int32:
            case Float32:
            case Float64:
            case String:
            case Int64:
            case AttributeName:
                return true;
            
            default:
                return false;
        }
    }

    /**
     * This test is used throughout the class to choose between textual and numeric storage.
     * AttributeName, FullStoreName, AuxBuffer and DatasetName count as text as well as String, so
     * an AuxBuffer default is held by the textual default holder.
     */
    public static boolean isTextType (Datatype type)
    {
        switch (type)
        {
            case String:
            case AttributeName:
            case FullStoreName:
            case AuxBuffer:
            case DatasetName:
                return true;
                
            default:
                return false;
        }
    }

    /**
     * Only the integer types take an odd/even constraint, both when it is read in the constructor
     * and when it is written in buildJAXBData.
     */
    public static boolean isIntegerType (Datatype type)
    {
        switch (type)
        {
            case Int32:
            case Int64:
                return true;
                
            default:
                return false;
        }
    }

    /**
     * Units are written back only for these four types. The constructor reads units for any
     * datatype, so units on a non-numeric argument are lost on a read/write round trip.
     */
    public static boolean isNumericType (Datatype type)
    {
        switch (type)
        {
            case Int32:
            case Float32:
            case Float64:
            case Int64:
                return true;
                
            default:
                return false;
        }
    }

    /**
     * Unlike isRangeType, this excludes AttributeName; the other five range types count as
     * ordered.
     */
    public static boolean isOrderedType (Datatype type)
    {
        switch (type)
        {
            case Int32:
            case Float32:
            case Float64:
            case String:
            case Int64:
                return true;
                
            default:
                return false;
        }
    }

    /**
     * Creates a blank argument named "argument" that is required, not repeatable and has empty
     * help. The field initializers then give it the Int32 datatype, no default, mixed case, any
     * parity and random order.
     */
    public ArgumentSpecification()
    {
        super("argument", null, true, false, "", null, ArgumentSpecification.class.getSimpleName());
    }

    /**
     * Copies a JAXB Argument into this object. Each optional element left absent keeps the field
     * initializer's value.
     */
    public ArgumentSpecification (Argument arg)
    {
        super(arg.getName(), arg.getLongname(), arg.isRequired(),
                arg.isRepeatable(), arg.getHelp(),
                arg.getXhelp() == null ? null : new Xhelp(arg.getXhelp()),
                ArgumentSpecification.class.getSimpleName());

        // Repeat constraints are read whatever the repeatable flag is, but buildJAXBData writes
        // them only when the argument is repeatable.
        Repeats repeats = arg.getRepeats();
        if (repeats != null)
            setRepeatConstraints(new RepeatConstraints(this, repeats));

        // The datatype is decoded first because every branch below reads it.
        myDatatype = Datatype.decode(arg.getType());

        if (isTextType(myDatatype))
        {
            // Lengths are read only for text types. Otherwise they stay null, and hasMaximumLength
            // and hasMinimumLength return false.
            if (arg.getMaxLen() != null)
            {
                try
                {
                    myMaximumLength = arg.getMaxLen().intValue();
                }
                catch (NumberFormatException nfe) { /* Ignore */ }
            }

            if (arg.getMinLen() != null)
            {
                try
                {
                    myMinimumLength = arg.getMinLen().intValue();
                }
                catch (NumberFormatException nfe) { /* Ignore */ }
            }

            // TextCase.valueOf needs an exact constant name; an unknown name throws
            // IllegalArgumentException and stops construction.
            if (arg.getCase() != null)
                myTextualCase = TextCase.valueOf(arg.getCase());
        }

        if (isIntegerType(myDatatype))
        {
            if (arg.getEvenOrOdd() != null)
                myOddOrEven = OddOrEven.valueOf(arg.getEvenOrOdd());
        }

        if (arg.getUnits() != null)
            myUnits = arg.getUnits();

        // An empty order string is treated like a missing one, which leaves the order random.
        String order = arg.getOrder();
        if (order != null && !order.isEmpty())
            myOrder = Order.valueOf(order);

        Default dv = arg.getDefault();
        if (dv != null)
        {
            // Setting required here does not go through setRequired, so no event is sent during
            // construction.
            myHasDefault = true;

            // Defaulting any parameter makes it required
            myRequired = true;
            
            // The holder is picked by the same rule as getDefaultValueSpecification, so later
            // reads find this value. The other two holders stay as blank initial instances.
            if (myDatatype == Datatype.Boolean)
                myBooleanDefault = new BooleanDefaultValue(this, dv);
            
            else if (isTextType(myDatatype))
                myTextualDefault = new TextualDefaultValue(this, dv);

            else
                myNumericDefault = new NumericDefaultValue(this, dv);
        }

        // A missing MethodList leaves myQEDMethods null, so buildJAXBData writes none. A present
        // but empty one gives an empty list and writes back an empty MethodList.
        MethodList methods = arg.getMethodList();
        if (methods != null)
        {
            myQEDMethods = new ArrayList<String> ();
            for (Method m : methods.getMethod())
                myQEDMethods.add(m.getValue());
        }
        
        // List items are stored as textual or numeric ranges according to the datatype. A Range
        // element always becomes a numeric range, whatever the datatype.
        for (Object e : arg.getListOrRange())
        {
            if (e instanceof ru.telbeza.tango.modspec.jaxb.List)
            {
                ru.telbeza.tango.modspec.jaxb.List l = (ru.telbeza.tango.modspec.jaxb.List) e;

                if (isTextType(myDatatype))
                {
                    for (ListItem li : l.getListItem())
                        myTextualRanges.add(new TextualRange(this, li));
                }
                else
                {
                    for (ListItem li : l.getListItem())
                        myNumericRanges.add(new NumericRange(this, li));
                }
            }

            else if (e instanceof Range)
            {
                myNumericRanges.add(new NumericRange(this, (Range) e));
            }
        }

        Interpolation id = arg.getInterpolation();
        if (id != null)
        {
            // Without a method element, only the raw type and scheme strings are kept. With one,
            // the whole element becomes an InterpolationMethod.
            if (id.getMethod() == null)
            {
                myMethodType = id.getType();
                mySchemeType = id.getSchemeType();
            }
            
            else
                myMethod = new InterpolationMethod(id);
        }
    }

    @Override
    public Object buildJAXBData()
    {
        // Rebuilds the JAXB Argument from the current fields. It mirrors the constructor but omits
        // values that are already the defaults.
        Argument arg = new Argument();
        arg.setName(myName);
        arg.setLongname(myLongname);
        arg.setRequired(myRequired);
        arg.setRepeatable(myRepeatable);
        arg.setType(Datatype.encode(myDatatype));
        
        // Random is the initial order, so it is left unwritten, just like null.
        if (myOrder != null && myOrder != Order.random)
            arg.setOrder(myOrder.toString());
        
        // Double quotes in help become single quotes; for example, say "x" is written as say 'x'.
        if (myHelp != null)
            arg.setHelp(myHelp.replaceAll("\"", "'"));
        
        if (myXhelp != null)
            arg.setXhelp((ru.telbeza.tango.modspec.jaxb.Xhelp) myXhelp.buildJAXBData());

        if (isTextType(myDatatype))
        {
            if (hasMaximumLength())
                arg.setMaxLen(BigInteger.valueOf(myMaximumLength));
            
            if (hasMinimumLength())
                arg.setMinLen(BigInteger.valueOf(myMinimumLength));

            if (myTextualCase != null)
                arg.setCase(myTextualCase.toString());
        }
        
        if (isIntegerType(myDatatype) && myOddOrEven != null)
            arg.setEvenOrOdd(myOddOrEven.toString());

        if (isNumericType(myDatatype) && myUnits != null)
            arg.setUnits(myUnits);
        
        // The default comes from the holder chosen for the current datatype, so values in the
        // other holders are not written.
        if (myHasDefault)
            arg.setDefault((Default) getDefaultValueSpecification().buildJAXBData());

        if (myQEDMethods != null)
        {
            MethodList methods = new MethodList();
            arg.setMethodList(methods);
            
            for (String m : myQEDMethods)
            {
                Method method = new Method();
                method.setValue(m);
                methods.getMethod().add(method);
            }
        }
        
        // All ranges that produce ListItem go into one List element, created at the position of
        // the first such item, and each Range is appended where it occurs. For example, ranges
        // [item A, Range R, item B] produce [List{A, B}, R], so the original interleaving is not
        // kept.
        if (!getRanges().isEmpty())
        {
            ru.telbeza.tango.modspec.jaxb.List list = null;
            
            for (AbstractRange r : getRanges())
            {
                Object jaxb = r.buildJAXBData();

                if (jaxb instanceof ListItem)
                {
                    if (list == null)
                    {
                        list = new ru.telbeza.tango.modspec.jaxb.List ();
                        arg.getListOrRange().add(list);
                    }

                    list.getListItem().add((ListItem) jaxb);
                }

                else if (jaxb instanceof Range)
                    arg.getListOrRange().add(jaxb);
            }
        }

        // Constraints on an argument that is not repeatable are not written.
        if (myRepeatable && myRepeatConstraints != null)
        {
            arg.setRepeats((Repeats) myRepeatConstraints.buildJAXBData());
        }

        // If both the raw strings and myMethod are set, the setInterpolation call below replaces
        // this element, so myMethod takes precedence.
        if (myMethodType != null || mySchemeType != null)
        {
            Interpolation id = new Interpolation();
            arg.setInterpolation(id);
            id.setType(myMethodType);
            id.setSchemeType(mySchemeType);
        }

        if (myMethod != null)
            arg.setInterpolation(myMethod.buildModSpecJAXBData());

        return arg;
    }

    /**
     * Creates the runtime parameter-tree Argument for this specification.
     */
    @Override
    public ru.telbeza.tango.paramtree.Argument buildParameter()
    {
        return new ru.telbeza.tango.paramtree.Argument(this);
    }

    @Override
    public Object clone()
    {
        // Whatever super.clone copies, the range lists and the three default holders are replaced
        // below with new lists and with copies made by copyTo(arg). The clone therefore does not
        // share these objects with the original.
        ArgumentSpecification arg = (ArgumentSpecification) super.clone();

        arg.myNumericRanges = new ArrayList<NumericRange>();
        for (AbstractRange r : myNumericRanges)
            arg.myNumericRanges.add((NumericRange) r.copyTo(arg));

        arg.myTextualRanges = new ArrayList<TextualRange>();
        for (AbstractRange r : myTextualRanges)
          arg.myTextualRanges.add((TextualRange) r.copyTo(arg));

        // All three holders are dereferenced here, so none of them may be null when cloning.
        arg.myNumericDefault = (NumericDefaultValue) myNumericDefault.copyTo (arg);
        arg.myTextualDefault = (TextualDefaultValue) myTextualDefault.copyTo (arg);
        arg.myBooleanDefault = (BooleanDefaultValue) myBooleanDefault.copyTo (arg);
        
        return arg;
    }

    @Override
    public void checkValidity()
    {
        // Errors clear the valid flag and warnings clear the safe flag. Because an argument has no
        // children, the node and branch flags are given the same results at the end.
        clearErrors();
        clearWarnings();
        boolean valid = true;
        boolean safe = true;

        // Check name
        if (myName == null || myName.isEmpty())
        {
            addError(new ValidationError(this, PropertyType.Name, "Name is missing"));
            valid = false;
        }
        
        // Check for too-long names
        else if ((myName.length () > ((ModuleSpecification.Root) getRoot()).getModel().getNameLimit()))
        {
            addError(new ValidationError(this, PropertyType.Name, "Name is too long"));
            valid = false;
        }
        
        // Check for invalid characters
        else
        {
            int err;
            // A result of zero or more is taken as the index of the bad character, and the message
            // reports it counting from 1; index 3 produces "character 4".
            if ((err = checkForInvalidCharacters(myName)) >= 0)
            {
                addError(new ValidationError(this, PropertyType.Name, "Name is invalid at character " + (err + 1)));
                valid = false;
            }
        }

        // Check help/xhelp
        if (myXhelp == null && (myHelp == null || myHelp.isEmpty() || myHelp.trim().isEmpty()))
        {
            addWarning(new ValidationError(this, PropertyType.Help, "Help is missing"));
            safe = false;
        }

        if (hasRepeatConstraints() && !myRepeatConstraints.checkValidity())
            valid = false;
        
        if (myHasDefault)
        {
            // Buffer types skip every default check, including the geovation1 matching below.
            switch (myDatatype)
            {
                // Defaulting data buffers is automatically valid
                case AuxBuffer:
                case InputLoop:
                case OutputLoop:
                    break;

                default:
                    AbstractDefaultValue dv = getDefaultValueSpecification();
                    if (!dv.checkValidity())
                        valid = false;
                    
                    // Under the geovation1 model, a default must also equal one of the ranges. A
                    // mismatch gives a warning, not an error.
                    if (((ModuleSpecification.Root) getRoot()).getModel().getModuleType() == ModuleType.geovation1)
                    {
                      // In geovation1, default must match possible choices
                      if (isTextType(myDatatype))
                      {
                          List<TextualRange> list = getTextualRanges();
                          if (list.size() > 0)
                          {
                              boolean defaultValid = false;
                              
                              for (TextualRange r : list)
                              {
                                  // The default's text must equal a range's text exactly, with
                                  // case mattering. This check runs only when at least one textual
                                  // range exists.
                                  if (myTextualDefault.toString().equals(r.getText()))
                                  {
                                      defaultValid = true;
                                      break;
                                  }
                              }
                              
                              if (!defaultValid)
                              {
                                  addWarning(new ValidationError(this, PropertyType.Defaulted,
                                          "Under <i>geovation1</i> default value has to match ranges"));
                                  safe = false;
                              }
                          }
                      }

                      else
                      {
                          List<NumericRange> ranges = getNumericRanges();
                          
                          // The check is skipped when there are no numeric ranges or when the
                          // default is not a NumericValue, such as a symbolic default.
                          if (ranges.size() > 0 && myNumericDefault.getDefaultValue() instanceof NumericValue)
                          {
                              boolean defaultValid = false;
                              double numericDefault = ((NumericValue) myNumericDefault.getDefaultValue()).getNumericValue();
                              
                              for (NumericRange r : ranges)
                              {
                                  // A Value range needs exact double equality, and a LowHigh range
                                  // is inclusive at both ends. With a range of 1 to 10, a default
                                  // of 10 passes and 10.5 warns. Ranges with non-numeric values or
                                  // bounds never match.
                                  switch (r.getType())
                                  {
                                      case Value:
                                          if (r.getValue() instanceof NumericValue
                                                  && numericDefault == ((NumericValue) r.getValue()).getNumericValue())
                                          {
                                              defaultValid = true;
                                          }
                                          break;
                                          
                                      case LowHigh:
                                          if (r.getLow() instanceof NumericValue
                                                  && numericDefault >= ((NumericValue) r.getLow()).getNumericValue()
                                                  && r.getHigh() instanceof NumericValue
                                                  && numericDefault <= ((NumericValue) r.getHigh()).getNumericValue())
                                          {
                                              defaultValid = true;
                                          }
                                          break;
                                  }
                              }

                              if (!defaultValid)
                              {
                                  addWarning(new ValidationError(this, PropertyType.Defaulted,
                                          "Under <i>geovation1</i> default value has to match ranges"));
                                  safe = false;
                              }
                          }
                      }
                    }
                    break;
            }
        }
        
        // geovation1 can keep several ranges only as a multiple choice. For example, an Int32
        // argument with a LowHigh range plus any second range gives this warning.
        if (((ModuleSpecification.Root) getRoot()).getModel().getModuleType() == ModuleType.geovation1
                && getRanges().size() > 1 && !isMultipleChoice())
        {
            addWarning(new ValidationError(this, PropertyType.Ranges,
                    "Only one range can be converted to <i>geovation1</i> if using LowHigh"));
            safe = false;
        }

        // Each range runs its own checks, and its failures feed this argument's valid and safe
        // flags.
        for (AbstractRange r : getRanges())
        {
            if (r.checkValidity() == false)
                valid = false;

            if (r.checkSafety() == false)
                safe = false;
        }

        // Booleans must always be defaulted
        if (myDatatype == Datatype.Boolean && !myHasDefault)
        {
            addError(new ValidationError (this, PropertyType.Required, "Booleans must be defaulted"));
            valid = false;
        }

        // The supported datatypes are model-dependent
        if (!((ModuleSpecification.Root) getRoot()).getModel().getModuleType().getSupportedDatatypes().contains(myDatatype))
        {
            addError(new ValidationError (this, PropertyType.Datatype, "Unsupported datatype"));
            valid = false;
        }
        
        // Strings need valid length fields
        if (myDatatype == Datatype.String)
        {
            if (hasMinimumLength() && (myMinimumLength < MIN_TEXT_LENGTH || myMinimumLength > MAX_TEXT_LENGTH))
            {
                addError(new ValidationError (this, PropertyType.MinLength, "Invalid min length"));
                valid = false;
            }

            if (hasMaximumLength() && (myMaximumLength < MIN_TEXT_LENGTH || myMaximumLength > MAX_TEXT_LENGTH))
            {
                addError(new ValidationError (this, PropertyType.MaxLength, "Invalid max length"));
                valid = false;
            }

            if (hasMinimumLength() && hasMaximumLength() && myMinimumLength > myMaximumLength)
            {
                addError(new ValidationError (this, PropertyType.MinLength, "Min length > max"));
                addError(new ValidationError (this, PropertyType.MaxLength, "Max length < min"));
                valid = false;
            }
        }
        
        setNodeValid(valid);
        setBranchValid(valid);
        setNodeSafe(safe);
        setBranchSafe(safe);
    }

    /**
     * Returns the shared static empty list, so callers must not add to it.
     */
    @Override
    public List<Class> getAllowedChildClasses()
    {
        // Argument cannot have children
        return myAllowedChildClasses;
    }

    @Override
    public Transferable getTransferable()
    {
        return new TransferableArgumentSpecification (this);
    }

    /**
     * Under the tango model, a switch as defined by isSwitch is sent to visitSwitchSpecification;
     * any other argument goes to visitArgumentSpecification. The visitor's int result is passed
     * back.
     */
    @Override
    public int accept (SpecificationVisitor visitor)
    {
        if (((ModuleSpecification.Root) getRoot()).getModel().getModuleType() == ModuleType.tango && isSwitch())
            return visitor.visitSwitchSpecification(this);

        return visitor.visitArgumentSpecification (this);
    }

    /**
     * Only buffer types can force a default. A buffer directly under the root that is not required
     * is not forced, and any buffer elsewhere always is.
     */
    @Override
    public boolean forcesDefault()
    {
        switch (myDatatype)
        {
            // The data buffers are always defaulted
            case AuxBuffer:
            case InputLoop:
            case OutputLoop:
                // Unless they are optional in the immediate root
                return (getParent() != getRoot() || myRequired);

            default:
                return false;
        }
    }
    
    /**
     * Being a table child outranks the datatype. Besides that, only Boolean is forced to be
     * required.
     */
    @Override
    public boolean forcesRequired()
    {
        // The children of tables are always required
        if (getParent() instanceof TableSpecification)
            return true;
        
        switch (myDatatype)
        {
            // Buffers are not forced to be required
            case AuxBuffer:
            case InputLoop:
            case OutputLoop:
                return false;

            // Booleans are always required
            case Boolean:
                return true;

                default:
                    return false;
        }
    }
    
    /**
     * The reverse of forcesRequired for Boolean and table children. A buffer may be optional only
     * directly under the root, and every other type may be optional.
     */
    @Override
    public boolean allowsNonRequired()
    {
        // Table children are always required
        if (getParent() instanceof TableSpecification)
            return false;
        
        switch (myDatatype)
        {
            // Buffers can be optional
            case AuxBuffer:
            case InputLoop:
            case OutputLoop:
                return (getParent() == getRoot());

            // Booleans cannot be optional
            case Boolean:
                return false;
                
            default:
                return true;
        }
    }
    
    @Override
    public boolean hasDefault()
    {
        return myHasDefault;
    }
    
    /**
     * The event is sent even when the value does not change, and the stored default value is left
     * as it is.
     */
    @Override
    public void setHasDefault (boolean has)
    {
       myHasDefault = has;
       markAsDirty();
       
       ParameterSpecificationEvent e = new ParameterSpecificationEvent
               (this, ParameterSpecificationEvent.Type.Default_Changed, null);
       sendEvent (e);
    }

    /**
     * Returns the text of the holder chosen for the current datatype.
     */
    @Override
    public String getDefaultValue()
    {
        return getDefaultValueSpecification().toString();
    }
    
    /**
     * Only the holder for the current datatype is updated; the other two keep their values.
     */
    @Override
    public void setDefaultValue (String value)
    {
      getDefaultValueSpecification().setDefaultValue(value);
      markAsDirty();
      
      ParameterSpecificationEvent e = new ParameterSpecificationEvent
              (this, ParameterSpecificationEvent.Type.Default_Changed, null);
      sendEvent (e);
    }
    
    /**
     * Uses the same selection rule as the constructor: Boolean, then text types, then numeric for
     * everything else.
     */
    public AbstractDefaultValue getDefaultValueSpecification()
    {
        if (myDatatype == Datatype.Boolean)
          return myBooleanDefault;

        if (isTextType(myDatatype))
          return myTextualDefault;

        return myNumericDefault;
    }

    @Override
    public Datatype getDatatype()
    {
        return myDatatype;
    }

    /**
     * Default enforcement runs before requiredness, and setRequired may itself turn on the
     * default. Switching to Boolean: forcesDefault is false, forcesRequired is true, so
     * setRequired(true) sends Required_Changed, and because allowsNonRequired is false,
     * setHasDefault(true) sends Default_Changed. Datatype_Changed is sent last and carries the old
     * type. Ranges and defaults of the old type are kept but hidden from getRanges.
     */
    public void setDatatype (Datatype type)
    {
        Datatype orig = myDatatype;
        myDatatype = type;
        
        // Enforce any defaulting required by the new datatype
        if (forcesDefault() && !hasDefault())
            setHasDefault (true);

        // Enforce any requiredness necessary by the new datatype
        if (forcesRequired())
        {
            setRequired (true);
            if (!allowsNonRequired())
                // Switch needs default because new parameter should be defaulted
                setHasDefault(true);
        }

        markAsDirty();

        ParameterSpecificationEvent e = new ParameterSpecificationEvent
                (this, ParameterSpecificationEvent.Type.Datatype_Changed, orig);
        sendEvent(e);
    }

    /**
     * For example, making an AuxBuffer directly under the root required causes forcesDefault to
     * become true, so the default is switched on before Required_Changed is sent with the previous
     * flag.
     */
    @Override
    public void setRequired (boolean required)
    {
        boolean orig = myRequired;
        myRequired = required;
        
        // Changing requiredness may cause defaulting to be necessary
        if (forcesDefault() && !hasDefault())
            setHasDefault (true);

        markAsDirty();

        ParameterSpecificationEvent e = new ParameterSpecificationEvent
                (this, ParameterSpecificationEvent.Type.Required_Changed, Boolean.valueOf(orig));
        sendEvent(e);
    }

    /**
     * Returns the live list for the current datatype, so removing from it, as deleteRange does,
     * changes the argument directly.
     */
    @Override
    public List<? extends AbstractRange> getRanges()
    {
        return isTextType(myDatatype) ? myTextualRanges : myNumericRanges;
    }
    
    public List<TextualRange> getTextualRanges()
    {
        return myTextualRanges;
    }
    
    public List<NumericRange> getNumericRanges()
    {
        return myNumericRanges;
    }

    public boolean hasRanges()
    {
        return !getRanges().isEmpty();
    }

    /**
     * The local flag is fixed at false, so this always returns false, and isMultipleChoice depends
     * only on hasRanges.
     */
    public boolean hasSuggestedRanges()
    {
        // XXX not supported for now
        boolean mySuggestedRanges = false;
        return (hasRanges() && mySuggestedRanges == true);
    }

    /**
     * The new range goes into the list for the current datatype. An index outside 0..size of that
     * list makes ArrayList.add throw before the dirty mark or the event.
     */
    public AbstractRange createRange (int index)
    {
        AbstractRange r;
        
        if (isTextType(myDatatype))
        {
            TextualRange tr = new TextualRange(this);
            myTextualRanges.add (index, tr);
            r = tr;
        }
        else
        {
            NumericRange nr = new NumericRange(this);
            myNumericRanges.add (index, nr);
            r = nr;
        }

        markAsDirty();

        ParameterSpecificationEvent e = new ParameterSpecificationEvent
                (this, ParameterSpecificationEvent.Type.Range_Added, Integer.valueOf(index));
        sendEvent(e);
        
        return r;
    }

    /**
     * Removes from the list for the current datatype; a bad index throws before any event is sent.
     */
    public AbstractRange deleteRange (int index)
    {
        AbstractRange r = getRanges().remove (index);

        markAsDirty();

        ParameterSpecificationEvent e = new ParameterSpecificationEvent
                (this, ParameterSpecificationEvent.Type.Range_Deleted, Integer.valueOf(index));
        sendEvent(e);
        
        return r;
    }

    /**
     * The list is chosen by the range's class, not by the current datatype. The event's index
     * refers to that list.
     */
    public void addRange (AbstractRange r, int index)
    {
        if (r instanceof TextualRange)
            myTextualRanges.add(index, (TextualRange) r);

        else
            myNumericRanges.add(index, (NumericRange) r);

        markAsDirty();

        ParameterSpecificationEvent e = new ParameterSpecificationEvent
                (this, ParameterSpecificationEvent.Type.Range_Added, Integer.valueOf(index));
        sendEvent(e);
    }

    @Override
    public void addRange (AbstractRange r)
    {
        // Appends at the end, using the size of the list for the current datatype.
        addRange(r, getRanges().size());
    }

    /**
     * Without ranges, this returns false. For String, it returns true. For other text types, it
     * returns false. For non-text types, it returns true only if no range is LowHigh or symbolic:
     * Int32 ranges of 1, 2 and 3 give true, while a LowHigh range of 0 to 10 gives false.
     */
    public boolean isMultipleChoice()
    {
        // Suggested-Ranges is the same thing
        if (hasRanges() && !hasSuggestedRanges())
        {
            // Strings are multiple choice if they are not suggested
            if (myDatatype == Datatype.String)
                return true;
          
            // For all other types,
            // - LowHigh or symbolic values are converted to only one range (and translated to prompt)
            // - numeric values can be converted to multiple values
            if (!isTextType(myDatatype))
            {
                for (AbstractRange r : getRanges())
                {
                    NumericRange nr = (NumericRange) r;

                    if (nr.getType() == NumericRange.Type.LowHigh
                            || nr.getValue() instanceof SymbolicValue)
                    {
                        return false;
                    }
                }

                // If there are no lowhigh or symbolic values, this is a multiple choice argument
                return true;
            }
        }
        
        return false;
    }

    /**
     * For example, a Boolean named verbose_flag is a switch, but one named verbose is not.
     */
    public boolean isSwitch()
    {
        // A boolean that contains "_" in its name is a switch
        return (getDatatype() == Datatype.Boolean && getName().contains("_"));
    }
    
    /**
     * A null length means no bound has been set, and validation and output both skip it.
     */
    public boolean hasMaximumLength()
    {
        return myMaximumLength != null;
    }

    public Integer getMaximumLength()
    {
        return myMaximumLength;
    }

    /**
     * Like the other setters here, it stores the value, marks the node dirty and sends an event
     * carrying the previous value, even when the value is unchanged. No range check is made; that
     * is left to checkValidity.
     */
    public void setMaximumLength (Integer len)
    {
        Integer orig = myMaximumLength;
        myMaximumLength = len;
        markAsDirty();
        
        ParameterSpecificationEvent e = new ParameterSpecificationEvent
                (this, ParameterSpecificationEvent.Type.MaxLength_Changed, orig);
        sendEvent (e);
    }

    public boolean hasMinimumLength()
    {
        return myMinimumLength != null;
    }

    public Integer getMinimumLength()
    {
        return myMinimumLength;
    }

    public void setMinimumLength (Integer len)
    {
        Integer orig = myMinimumLength;
        myMinimumLength = len;
        markAsDirty();
        
        ParameterSpecificationEvent e = new ParameterSpecificationEvent
                (this, ParameterSpecificationEvent.Type.MinLength_Changed, orig);
        sendEvent (e);
    }

    public TextCase getTextualCase()
    {
        return myTextualCase;
    }

    public void setTextualCase (TextCase val)
    {
        TextCase orig = myTextualCase;
        myTextualCase = val;
        markAsDirty();
        
        ParameterSpecificationEvent e = new ParameterSpecificationEvent
                (this, ParameterSpecificationEvent.Type.Case_Changed, orig);
        sendEvent (e);
    }

    public OddOrEven getOddOrEven()
    {
        return myOddOrEven;
    }

    public void setOddOrEven (OddOrEven val)
    {
        OddOrEven orig = myOddOrEven;
        myOddOrEven = val;
        markAsDirty();
        
        ParameterSpecificationEvent e = new ParameterSpecificationEvent
                (this, ParameterSpecificationEvent.Type.OddOrEven_Changed, orig);
        sendEvent (e);
    }

    public Order getOrder()
    {
        return myOrder;
    }

    /**
     * The change is reported with the OrderRepeats_Changed event type.
     */
    public void setOrder (Order order)
    {
        Order orig = myOrder;
        myOrder = order;
        markAsDirty();

        ParameterSpecificationEvent e = new ParameterSpecificationEvent
                (this, ParameterSpecificationEvent.Type.OrderRepeats_Changed, orig);
        sendEvent(e);
    }

    public String getUnits()
    {
        return myUnits;
    }

    public void setUnits (String units)
    {
        String orig = myUnits;
        myUnits = units;
        markAsDirty();
        
        ParameterSpecificationEvent e = new ParameterSpecificationEvent
                (this, ParameterSpecificationEvent.Type.Units_Changed, orig);
        sendEvent (e);
    }
    
    @Override
    public Icon getIcon()
    {
        return ResourceManager.TANGO_ARGUMENT;
    }

    /* Serialized members */
    private Datatype myDatatype = Datatype.Int32;
    /**
     * All three holders are created up front, so a ready holder exists whatever the datatype
     * becomes. clone and the getters rely on them being non-null.
     */
    private TextualDefaultValue myTextualDefault = new TextualDefaultValue(this);
    private NumericDefaultValue myNumericDefault = new NumericDefaultValue(this);
    private BooleanDefaultValue myBooleanDefault = new BooleanDefaultValue(this);
    private boolean myHasDefault = false;
    private List<TextualRange> myTextualRanges = new ArrayList<TextualRange>();
    private List<NumericRange> myNumericRanges = new ArrayList<NumericRange>();
    private Integer myMaximumLength;
    private Integer myMinimumLength;
    private TextCase myTextualCase = TextCase.mixed;
    private OddOrEven myOddOrEven = OddOrEven.any;
    /**
     * Random order is the value that buildJAXBData leaves out.
     */
    private Order myOrder = Order.random;
    private String myUnits;

    /**
     * The raw interpolation strings are used only when there is no InterpolationMethod.
     */
    private String myMethodType;
    private String mySchemeType;
    private InterpolationMethod myMethod;

    /**
     * Writes only this class's fields, without defaultWriteObject. The order here and in
     * readObject must stay identical, or every later field is read into the wrong slot.
     */
    private void writeObject (ObjectOutputStream out) throws IOException
    {
        out.writeObject (myDatatype);
        out.writeObject (myTextualDefault);
        out.writeObject (myNumericDefault);
        out.writeObject (myBooleanDefault);
        out.writeBoolean (myHasDefault);
        out.writeObject (myTextualRanges);
        out.writeObject (myNumericRanges);
        out.writeObject (myMaximumLength);
        out.writeObject (myMinimumLength);

        out.writeObject (myTextualCase);
        out.writeObject (myOddOrEven);
        out.writeObject (myOrder);
        out.writeObject (myUnits);
        out.writeObject (myMethodType);
        out.writeObject (mySchemeType);
        out.writeObject (myMethod);
    }

    /**
     * Reads the fields in exactly the order writeObject wrote them. The list casts cannot be
     * checked at run time, hence the suppression.
     */
    @SuppressWarnings("unchecked")
    private void readObject (ObjectInputStream in)
            throws IOException, ClassNotFoundException
    {
        myDatatype = (Datatype) in.readObject ();
        myTextualDefault = (TextualDefaultValue) in.readObject ();
        myNumericDefault = (NumericDefaultValue) in.readObject ();
        myBooleanDefault = (BooleanDefaultValue) in.readObject ();
        myHasDefault = in.readBoolean ();
        myTextualRanges = (List<TextualRange>) in.readObject ();
        myNumericRanges = (List<NumericRange>) in.readObject ();
        myMaximumLength = (Integer) in.readObject ();
        myMinimumLength = (Integer) in.readObject ();
        
        myTextualCase = (TextCase) in.readObject();
        myOddOrEven = (OddOrEven) in.readObject();
        myOrder = (Order) in.readObject();
        myUnits = (String) in.readObject();
        myMethodType = (String) in.readObject();
        mySchemeType = (String) in.readObject();
        myMethod = (InterpolationMethod) in.readObject();
    }

    /**
     * Runs when the stream holds no data for this class, and does nothing.
     */
    private void readObjectNoData() throws ObjectStreamException
    {
    }

    /**
     * A single empty list shared by every instance: arguments take no children.
     */
    private static final List<Class> myAllowedChildClasses = new ArrayList<Class>();
    
    /**
     * Lower bound, inclusive, for String lengths in checkValidity.
     */
    public static final int MIN_TEXT_LENGTH = 0;
    /**
     * Upper bound, inclusive, for String lengths. It is not final, so changing it alters
     * validation for every argument.
     */
    public static int MAX_TEXT_LENGTH = 255;
}
