package ru.telbeza.tango.paramtree;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import ru.telbeza.tango.jobdeck.Surrogate;
import ru.telbeza.tango.jobdeck.jaxb.Absent;
import ru.telbeza.tango.modspec.AbstractRange;
import ru.telbeza.tango.modspec.ArgumentSpecification;
import ru.telbeza.tango.modspec.InterpolationMethod;
import ru.telbeza.tango.modspec.NumericRange;
import ru.telbeza.tango.modspec.NumericValue;
import ru.telbeza.tango.modspec.ParameterSpecification;
import ru.telbeza.tango.modspec.RepeatConstraints;
import ru.telbeza.tango.modspec.SymbolicValue;
import ru.telbeza.tango.modspec.TextualRange;
import ru.telbeza.tango.util.Datatype;
import ru.telbeza.tango.util.IDHelpUtils;
import ru.telbeza.tango.util.OddOrEven;
import ru.telbeza.tango.util.Order;
import ru.telbeza.tango.util.Template;
import ru.telbeza.tango.util.TextCase;
import ru.telbeza.tango.util.TreeNode;
import ru.telbeza.tango.util.XMLConstants;

/**
 * Implementation of a parameter linked to a {@link ArgumentSpecification <b>modspec</b>}, which represents a
 * scalar value.
 */
public class Argument extends Parameter implements HelpProvider
{
    //********************
    //* Instance Members *
    //********************

    /** Flag indicating if value is set. */
    protected boolean myHasValue;

    /** Argument modspec backing the parameter. */
    protected ArgumentSpecification mySpecification;

    /** Interpolation method. */
    protected InterpolationMethod myMethod;

    /** Indicates that {@link #myValue} has invalid value due to parse error. */
    protected boolean myNumericError = false;

    //******************
    //* Public Methods *
    //******************

    /**
     * Creates a parameter tree object to correspond with an argument from a job deck,
     * which a.k.a. "concrete argument".
     *
     * @param arg concrete argument
     */
    public Argument(final ru.telbeza.tango.jobdeck.jaxb.Argument arg)
    {
        // mySpecification is not set by this constructor, and most methods below read it, so
        // setSpecification must be called before they are used. The argument counts as having a
        // value even if its value text is empty.
        super(arg.getName(), Argument.class.getSimpleName());
        final Datatype dataType = Datatype.decode(arg.getType());

        // Get value if present.
        switch (dataType)
        {
            case String:
            case FullStoreName:
            case AttributeName:
                myText = arg.getValue();
                break;
            case Boolean:
                // Decoding then re-encoding stores any accepted boolean spelling in one canonical
                // form.
                myText = XMLConstants.encodeBoolean(XMLConstants.decodeBoolean(arg.getValue()));
                break;
            default:
                {
                    final String val = arg.getValue();
                    // An empty numeric value is not parsed and does not raise the parse-error
                    // flag.
                    if (val != null && !val.equals("")) {
                        myText = val;
                        // Convert to numeric value.
                        try {
                            myValue = Double.parseDouble(val);
                            myNumericError = false;
                        }
                        catch (final NumberFormatException nfe) {
                            // The unparsable text stays in myText so it can be shown and reported
                            // by checkViolation.
                            myNumericError = true;
                        }
                    }
                }
                break;
        }
        myHasValue = true;

        // Flag as defaulted or not.
        myDefaulted = false;
        if (arg.getDefaulted() != null) {
            myDefaulted = XMLConstants.decodeBoolean(arg.getDefaulted());
        }

        // Optional interpolation method.
        if (arg.getInterpolation() != null) {
            myMethod = new InterpolationMethod(arg.getInterpolation());
        }

        // Optional symbol.
        if (arg.getSurrogate() != null) {
            // The surrogate is built without a job deck.
            mySymbol = new Surrogate(null, arg.getSurrogate());
        }
    }

    /**
     * Creates a parameter tree object to correspond with an absent argument from a job deck,
     * which a.k.a. "absent argument".
     *
     * @param abs absent argument
     */
    public Argument(final Absent abs)
    {
        super(abs.getName(), Argument.class.getSimpleName());
        // Flag as absent.
        myAbsent = true;
        myHasValue = false;
    }

    /**
     * Creates a parameter tree object to correspond with an argument from a modspec,
     * which a.k.a. "abstract argument".
     *
     * @param spec argument spec object from modspec
     */
    public Argument(final ArgumentSpecification spec)
    {
        super(spec, Argument.class.getSimpleName());
        mySpecification = spec;
        // An optional argument starts as absent, and a required one starts as present but without
        // a value.
        myAbsent = !isRequired();
        myHasValue = false;
        myDefaulted = false;

        // Set default value if there is one.
        // This will flag the parameter as defaulted.
        if (hasDefault()) {
            // Defaulting here bypasses setDefaultValue, so construction sends no event and does
            // not mark anything dirty.
            mySetDefaultValue();
        }
    }

    /**
     * Gets JAXB data object that represents the parameter in an XML job deck/card graph.
     *
     * @return either a ...jaxb.{@link ru.telbeza.tango.jobdeck.jaxb.Argument Argument} or a {@link Absent}
     */
    @Override
    public Object buildJAXBData()
    {
        // An absent argument is written with its datatype and repeatability but with no value.
        if (myAbsent) {
            final Absent abs = new Absent();
            abs.setType(Argument.class.getSimpleName());
            abs.setName(myName);
            abs.setRepeatable(XMLConstants.encodeBoolean(isRepeatable()));
            abs.setDataType(Datatype.encode(mySpecification.getDatatype()));
            return abs;
        }

        final ru.telbeza.tango.jobdeck.jaxb.Argument arg = new ru.telbeza.tango.jobdeck.jaxb.Argument();
        arg.setName(myName);
        arg.setType(Datatype.encode(mySpecification.getDatatype()));
        // The value is written in display form, so a Float64 entered as "3" is saved as "3.0".
        arg.setValue(toString());
        arg.setRepeatable(XMLConstants.encodeBoolean(isRepeatable()));
        arg.setDefaulted(XMLConstants.encodeBoolean(myDefaulted));

        if (mySymbol != null) {
            arg.setSurrogate(mySymbol.buildJAXBData());
        }

        if (myMethod != null) {
            arg.setInterpolation(myMethod.buildJobDeckJAXBData());
        }

        return arg;
    }

    /**
     * Checks that the argument obeys the rules indicated by its modspec.
     *
     * @throws ParameterViolation
     *      If there was a rule violation (contains description of which).
     */
    @Override
    public void checkViolation() throws ParameterViolation
    {
        // As long as the model is commented out, do not check subtree.
        if (((ParameterTree)getRoot()).getParameterModel().isCommentedOut()) {
            return;
        }

        // Template expression
        if (Template.isTemplateExpression(toString())) {
            // Template expressions are validated and then return early, skipping the required,
            // range, repeat and datatype checks below.
            if (!Template.isValidTemplateExpression(toString(), mySpecification.getDatatype())) {
                throw new ParameterViolation("Invalid template expression", this);
            }
            if (isText()) {
                // Every embedded symbol must be defined in the job deck.
                for (final Template.SymbolInfo n : Template.getEmbeddedSymbolInfo(toString())) {
                    // The first and last characters of each embedded symbol token are dropped, so
                    // a 5-character token is compared as its inner 3 characters against the job
                    // deck's symbol expressions.
                    final String symbol = n.value.substring(1, n.value.length() - 1);
                    boolean found = false;
                    for (final Surrogate s : ((ParameterTree)getRoot()).getParameterModel().getJoblet().getJobDeck().getSymbols()) {
                        if (s.getExpression().equals(symbol)) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        throw new ParameterViolation("Using undefined symbol " + symbol, this);
                    }
                }
            }
            return;
        }

        // Required arguments cannot have empty values,
        // but can be empty-string if the modspec says so.
        if (isRequired() && toString().equals("") && hasDefault() && mySpecification.getDefaultValue().equals("")) {
            return;
        }
        // A symbol satisfies the requirement in place of a value.
        if (isRequired() && !hasSymbol()) {
            if (myAbsent || !myHasValue || toString().equals("")) {
                throw new ParameterViolation("Required parameter has no value", this);
            }
        }

        // Symbolic values can be used only if the enclosing job deck is a master job deck.
        if (hasSymbol()) {
            if (!((ParameterTree)getRoot()).getParameterModel().getJoblet().getJobDeck().isMaster()) {
                throw new ParameterViolation("Can only use symbols in master job decks", this);
            }

            final String invalid = getSymbol().validate();
            if (invalid != null) {
                throw new ParameterViolation(invalid, this);
            }

            // If symbol is array, then the parameter must be an array.
            if (getSymbol().getDatatype().isCollection() && !isRepeatable()) {
                throw new ParameterViolation("Cannot use array symbol with non-repeatable parameter", this);
            }

            // Symbol does not match datatype of parameter.
            if (!getSymbol().compatibleWith(mySpecification.getDatatype(), isRepeatable())) {
                throw new ParameterViolation("Symbol incompatible with datatype", this);
            }
        }

        // A symbol-only argument with no value ends here, and so does an optional argument with no
        // value and no default.
        if (!myHasValue) {
            if (!hasDefault()) {
                return;
            }
            // Otherwise,
            // paramater defaulted to non-empty value,
            // should be impossible, report a special violation as a safety net only.
            throw new ParameterViolation("Parameter with default value has no value", this);
        }

        // Check the number of repeats against the repeat constraints.
        if (mySpecification.hasRepeatConstraints()) {
            // Current number of repeats.
            final int count = getRepeatCount();

            // Not enough repeats.
            final Integer min = mySpecification.getRepeatConstraints().getMin();
            // A null min or max means that side is not limited.
            if (min != null && count < min) {
                throw new ParameterViolation("Not enough repeats", this);
            }

            // Too many repeats.
            final Integer max = mySpecification.getRepeatConstraints().getMax();
            if (max != null && count > max) {
                throw new ParameterViolation("Too many repeats", this);
            }
        }

        switch (mySpecification.getDatatype()) {
            case InputLoop:
            case OutputLoop:
            case Int32:
            case Int64:
            case Float32:
            case Float64:
                myCheckNumericValue(myValue, false);
                break;

            case String:
            case AuxBuffer:
            case DatasetName:
                myCheckTextValue(myText);
                break;

            case FullStoreName:
                myCheckStoreNameValue(myText);
                break;

            case AttributeName:
                myCheckAttributeNameValue(myText);
                break;

            case Boolean:
                // There is no "wrong way" to just switch on/off.
                break;

            // Unknown datatypes are a violation here, whereas accepts() simply returns false for
            // them.
            default:
                throw new ParameterViolation("Invalid datatype, please report to programming", this);
        }
    }

    /**
     * Returns true if a proposed value would be acceptable for this argument.
     * Does not check parent's/children's constraints, but does check self's and repeats relative to each other.
     *
     * @param value value to check
     * @return true if value does not violate modspec constraints
     */
    public boolean accepts(final String value)
    {
        // Do not try to validate parameters linked by symbolic values; they conform by definition.
        // Do not validate empty values.
        if (value.isEmpty() || hasSymbol()) {
            return true;
        }
        try {
            switch (mySpecification.getDatatype()) {
                case InputLoop:
                case OutputLoop:
                case Int32:
                case Int64:
                case Float32:
                case Float64:
                    // The candidate's own parse failure becomes false through the catch below. An
                    // existing parse error in the current value is ignored, since only the
                    // candidate is being judged.
                    myCheckNumericValue(Double.parseDouble(value), true);
                    return true;

                case String:
                case AuxBuffer:
                case DatasetName:
                    myCheckTextValue(value);
                    return true;

                case FullStoreName:
                    myCheckStoreNameValue(value);
                    return true;

                case AttributeName:
                    myCheckAttributeNameValue(value);
                    return true;

                // Boolean values are never accepted as proposed replacements.
                case Boolean:
                    return false;

                default:
                    return false;
            }
        }
        catch (final ParameterViolation  |  NumberFormatException e) {
            return false;
        }
    }

    /**
     * Check that current value passes given constraints.
     * If it does not, a diagnostic throwing is done and caller then catches the throwable.
     *
     * @param text
     *      String to check.
     *
     * @throws ParameterViolation
     *      If there was a modspec violation (containing description of which).
     */
    private void myCheckTextValue(final String text) throws ParameterViolation
    {
        // Ranges override all other constraints.
        if (mySpecification.hasRanges())
        {
            // Ranges are matched by exact, case-sensitive equality. A match returns at once, so
            // length, case and order rules are skipped for values listed in a range.
            for (final TextualRange r : mySpecification.getTextualRanges()) {
                if (r.getText().equals(text)) {
                    return;
                }
            }
            // Check default value as textual range too.
            if (hasDefault()  &&  mySpecification.getDefaultValueSpecification().toString().equals(text)) {
                return;
            }
            throw new ParameterViolation("String value violates constraints", this);
        }

        // Only the maximum length is enforced here.
        if (mySpecification.hasMaximumLength() && text.length() > mySpecification.getMaximumLength()) {
            throw new ParameterViolation("String value too long", this);
        }

        // If textual case constraints are specified,
        // then check all the letters.
        if (mySpecification.getTextualCase() != TextCase.mixed) {
            switch (mySpecification.getTextualCase()) {
                case lower:
                    // Only letters are tested, so digits and punctuation pass either case rule:
                    // "abc_12" is lower case.
                    for (int i = 0; i < text.length(); i++) {
                        final char c = text.charAt(i);
                        if (Character.isLetter(c) && !Character.isLowerCase(c)) {
                            throw new ParameterViolation("Not lower case", this);
                        }
                    }
                    break;
                case upper:
                    for (int i = 0; i < text.length(); i++) {
                        final char c = text.charAt(i);
                        if (Character.isLetter(c) && !Character.isUpperCase(c)) {
                            throw new ParameterViolation("Not upper case", this);
                        }
                    }
                    break;
                case mixed:
                default:
                    // nothing to check
                    break;
            }
        }

        // Compare repeats if constraints specified.
        final Argument prev = myGetPreviousRepeatToCompare();
        // For the first repeat there is no previous value (prev is null), so the order rule never
        // applies to it.
        if (mySpecification.getOrder() != Order.random  &&  prev != null) {
            // Compare each value and apply rule.
            switch (mySpecification.getOrder()) {
                case gt:
                    // String order is compareTo order, by UTF-16 code unit and case-sensitive.
                    // Under "gt", "10" after "9" is rejected because '1' sorts before '9'.
                    if (text.compareTo(prev.myText) <= 0) {
                        throw new ParameterViolation("Not greater than previous value", this);
                    }
                    break;
                case ge:
                    if (text.compareTo(prev.myText) < 0) {
                        throw new ParameterViolation("Not greater than or equal to previous value", this);
                    }
                    break;
                case lt:
                    if (text.compareTo(prev.myText) >= 0) {
                        throw new ParameterViolation("Not less than previous value", this);
                    }
                    break;
                case le:
                    if (text.compareTo(prev.myText) > 0) {
                        throw new ParameterViolation("Not less than or equal to previous value", this);
                    }
                    break;
                default:
                    // should not be reaching here unless there is a code problem
                    break;
            }
        }
    }

    /**
     * Check that current value passes given constraints.
     * If it does not, a diagnostic throwing is done and caller then catches the throwable.
     *
     * @param number
     *      The value to check against this parameter's modspec constraints.
     *      Although suggestive of {@link #myValue}, it may also be the string value passed into
     *      {@link #accepts(String)} that has been converted to a double.
     * @param ignoreCurrentError
     *      Indicates that a parse error in the current value of this parameter many contaminate results
     *      if false, otherwise it can be ignored.
     *
     * @throws ParameterViolation
     *      If there was a modspec violation (containing description of which).
     */
    private void myCheckNumericValue(final double number, final boolean ignoreCurrentError)
    throws ParameterViolation
    {
        // Check parse error, if plausible.
        if (!ignoreCurrentError && myNumericError) {
            throw new ParameterViolation("Invalid numeric value", this);
        }

        // If too many digits given, then overflow will occur and mess up value.
        switch (mySpecification.getDatatype()) {
            case Int32:
                // The limit is on the raw text length including any sign, not on the numeric
                // value. "1000000000" (10 characters) passes, while "-1000000000" (11 characters)
                // is rejected.
                if (myText.length() >= 11) {
                    throw new ParameterViolation("Numeric value too big for 32-bit integer?", this);
                }
                break;
            case Int64:
                if (myText.length() >= 21) {
                    throw new ParameterViolation("Numeric value too big for 64-bit integer?", this);
                }
                break;
            case Float32:
            case Float64:
                myCheckFloatValue();
                break;
            default:
                break;
        }

        // Check numerical constraints.
        if (mySpecification.getOddOrEven() != OddOrEven.any)
        {
            switch (mySpecification.getDatatype()) {
                case Int32:
                case Int64:
                    switch (mySpecification.getOddOrEven()) {
                        case odd:
                            // In Java, -3 % 2 is -1, so the tests compare against 0 rather than 1
                            // to keep negative numbers correct.
                            if ((int)number % 2 == 0) {
                                throw new ParameterViolation("Numeric value not odd", this);
                            }
                            break;
                        case even:
                            if ((int)number % 2 != 0) {
                                throw new ParameterViolation("Numeric value not even", this);
                            }
                            break;
                        default: // in case "any", but its already checked
                            break;
                    }
                    break;

                case InputLoop:
                case OutputLoop:
                case Float32:
                case Float64:
                    // Ignore constraint for non-integer types.
                    break;

                default:
                    break;
            }
        }

        // Compare repeats if constraints specified.
        final Argument prev = myGetPreviousRepeatToCompare();
        if (mySpecification.getOrder() != Order.random  &&  prev != null) {
            // Compare each value and apply rule.
            switch (mySpecification.getOrder()) {
                case gt:
                    // Numeric order compares against the previous repeat's parsed value, not its
                    // text.
                    if (number <= prev.myValue) {
                        throw new ParameterViolation("Not greater than previous value", this);
                    }
                    break;
                case ge:
                    if (number < prev.myValue) {
                        throw new ParameterViolation("Not greater than or equal to previous value", this);
                    }
                    break;
                case lt:
                    if (number >= prev.myValue) {
                        throw new ParameterViolation("Not less than previous value", this);
                    }
                    break;
                case le:
                    if (number > prev.myValue) {
                        throw new ParameterViolation("Not less than or equal to previous value", this);
                    }
                    break;
                default:
                    // should not be reaching here unless there is a code problem
                    break;
            }
        }

        // Apply numeric ranges only if present.
        // The value must lie within one of the given ranges, or equal the default value.
        if (mySpecification.hasRanges())
        {
            for (final NumericRange r : mySpecification.getNumericRanges()) {
                switch (r.getType()) {
                    case LowHigh:
                        // If no lower limit, or non numeric, or number is within numeric lower limit...
                        if ( (r.getLow() instanceof SymbolicValue ||
                              number >= ((NumericValue)r.getLow()).getNumericValue()
                            )
                            &&
                            // If no upper limit, or non numeric, or number is within numeric upper limit...
                             (r.getHigh() instanceof SymbolicValue ||
                              number <= ((NumericValue)r.getHigh()).getNumericValue()
                            )
                            ) {
                            return;
                        }
                        break;
                    case Value:
                        // A single-value range accepts only exact numeric equality. A symbolic
                        // single value never matches a number.
                        if (r.getValue() instanceof NumericValue &&
                            number == ((NumericValue)r.getValue()).getNumericValue()
                        ) {
                            return;
                        }
                        break;
                    default:
                        break;
                }
            }
            // If all ranges violated, check default value if any, as another range.
            if (hasDefault()) {
                final Object dv = mySpecification.getDefaultValueSpecification().getDefaultValue();
                if (dv instanceof NumericValue && ((NumericValue)dv).getNumericValue() == number) {
                    return;
                }
            }
            // If still no match, then violation.
            throw new ParameterViolation("Numeric value violates constraints", this);
        }
    }

    /**
     * Checks precision and exponent length of current value for float32 and float64 datatypes,
     * as a catch for values too large or too precise for the datatype.
     *
     * @throws ParameterViolation
     *      If there was a modspec violation (containing description of which).
     */
    private void myCheckFloatValue() throws ParameterViolation
    {
        // Both limits stay 0 for any datatype other than Float32 and Float64, which would reject
        // every value. Callers only reach here for those two datatypes.
        int maxFractionLength = 0;
        int maxExponentLength = 0;
        String name = "";
        switch (mySpecification.getDatatype()) {
            case Float32:
                maxFractionLength = 7;
                maxExponentLength = 3;
                name = "32-bit float";
                break;
            case Float64:
                maxFractionLength = 16;
                maxExponentLength = 4;
                name = "64-bit float";
                break;
            default:
                break;
        }

        // Split value into "<fraction> E <exponent>" (exponent optional).
        final String[] parts = myText.toUpperCase().split("E");
        final String fraction = parts[0];
        final String exponent = parts.length > 1 ? parts[1] : "";
        // Signs and the decimal point do not count as digits. "-1.2345678E5" splits into
        // "-1.2345678" and "5", leaving 8 digits; that exceeds 7 for Float32 but is within 16 for
        // Float64. Lower-case 'e' is handled by the upper-casing before the split.
        if (fraction.replace("-", "").replace(".", "").length() > maxFractionLength) {
            throw new ParameterViolation("Numeric value has too much precision for "+name+"?", this);
        }
        // Only '-' is stripped from the exponent, so "E+10" counts three characters, while "E-308"
        // counts three.
        if (exponent.replace("-", "").length() > maxExponentLength) {
            throw new ParameterViolation("Numeric value too big for "+name+"?", this);
        }
    }

    /**
     * Check that current value is a valid file name.
     * If it does not, a diagnostic throwing is done and caller then catches the throwable.
     *
     * @param fullStoreName
     *      String to check.
     *
     * @throws ParameterViolation
     *      If there was a modspec violation (containing description of which).
     */
    private void myCheckStoreNameValue(final String fullStoreName) throws ParameterViolation
    {
        ///TODO: StoreDescription::validateStoreName()
        throw new ParameterViolation("TODO : Implement StoreDescription::validateStoreName() equivalent", this);
    }

    /**
     * Check that current value is a valid attribute name.
     * If it does not, a diagnostic throwing is done and caller then catches the throwable.
     *
     * @param attributeName
     *      String to check.
     *
     * @throws ParameterViolation
     *      If there was a modspec violation (containing description of which).
     */
    private void myCheckAttributeNameValue(final String attributeName) throws ParameterViolation
    {
        // No attribute name checks yet.
    }

    /**
     * Gets the argument instance preceding this instance, in a list of repeat parameters,
     * for the purpose of comparing repeat values and applying order constraint, if any.
     * <p>
     * If this argument is repeatable, the comparison is with the immediately preceding repeat.
     * Otherwise, if the parent is repeatable, the comparison is with the corresponding argument
     * in the parent's immediately preceding repeat.
     * </p>
     *
     * @return the instance to compare, if the instance can be compared, null otherwise
     */
    private Argument myGetPreviousRepeatToCompare()
    {
        if (isRepeatable()) {
            // Repeat comparison.
            final int index = getRepeatIndex();
            // Index 0 is the first repeat and has nothing before it.
            return index > 0 ? (Argument)getRepeatAt(index-1) : null;
        }
        else if (parent instanceof Parameter && ((Parameter)parent).isRepeatable()) {
            // Point to point comparison.
            final int index = ((Parameter)parent).getRepeatIndex();
            // The counterpart is found by locating this argument within the parent's previous
            // repeat; the result is cast to Argument.
            return index > 0 ? (Argument)((Parameter)parent).getRepeatAt(index-1).findParameter(this) : null;
        }
        else {
            return null;
        }
    }

    /**
     * Gets the argument instance succeeding this instance, in a list of repeat parameters,
     * for the purpose of comparing repeat values and applying order constraint, if any.
     * <p>
     * If this argument is repeatable, the comparison is with the immediately following repeat.
     * Otherwise, if the parent is repeatable, the comparison is with the corresponding argument
     * in the parent's immediately following repeat.
     * </p>
     *
     * @return the instance to compare, if the instance can be compared, null otherwise
     */
    private Argument myGetNextRepeatToCompare()
    {
        if (isRepeatable()) {
            // Repeat comparison.
            final int index = getRepeatIndex();
            // The last repeat has no successor.
            return index < getRepeatCount()-1 ? (Argument)getRepeatAt(index+1) : null;
        }
        else if (parent instanceof Parameter && ((Parameter)parent).isRepeatable()) {
            // Point to point comparison.
            final int index = ((Parameter)parent).getRepeatIndex();
            return index < ((Parameter)parent).getRepeatCount()-1 ?
                   (Argument)((Parameter)parent).getRepeatAt(index+1).findParameter(this) :
                   null;
        }
        else {
            return null;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ArgumentSpecification getSpecification()
    {
        return mySpecification;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void setSpecification(final ParameterSpecification spec)
    {
        // Ignore anything not specifically related to Argument.
        if (spec instanceof ArgumentSpecification) {
            // Specifications of other kinds are ignored entirely, so the superclass is not updated
            // with them either.
            super.setSpecification(spec);
            mySpecification = (ArgumentSpecification)spec;
        }
    }

    /**
     * Gets the flag indicating parameter represents some form of text.
     *
     * @return true if comprises some form of text
     */
    public boolean isText()
    {
        switch (mySpecification.getDatatype()) {
            case String:
            case FullStoreName:
            case AttributeName:
                return true;

            default:
                return false;
        }
    }

    /**
     * Gets the flag indicating whether this argument is a switch.
     *
     * @return true if some kind of switch
     */
    public boolean isSwitch()
    {
        return mySpecification.isSwitch();
    }

    /**
     * Gets the flag indicating whether parameter has a value for corresponding job deck step.
     *
     * @return true if value def exists in job deck, false if not
     */
    @Override
    public boolean hasValue()
    {
        return myHasValue;
    }

    /**
     * Gets flag indicating that parameter has a default value.
     *
     * @return true if parameter has an associated default value
     */
    public boolean hasDefault()
    {
        return mySpecification.hasDefault();
    }

    /**
     * Gets flag indicating that parameter has a value or symbol and therefore should be exported
     * as a parameter in a job deck.
     *
     * @return true if parameter should be exported
     */
    @Override
    public boolean shouldExport()
    {
        // Exported when there is a value or a symbol, so a symbol-linked argument without a value
        // is still written out.
        return hasValue() || hasSymbol();
    }

    /**
     * Sets this argument's value to the default value specified in the modspec, if not already defaulted,
     * and sends off a change event.
     */
    public void setDefaultValue()
    {
        // Taken before defaulting so the event reports the previous display value.
        final String origValue = toString();

        // Already defaulted, nothing to do.
        if (myDefaulted) {
            return;
        }

        mySetDefaultValue();

        // Indicate subtree containing this parameter is to be eventually saved and exported.
        markAsDirty();

        // Send value change event.
        final ParameterEvent e = new ParameterEvent(this, ParameterEvent.Type.Value_Changed, origValue);
        sendEvent(e);
    }

    /**
     * Does defaulting operation without dispatching events.
     */
    private void mySetDefaultValue()
    {
        // For symbolic default value,
        // save the symbol's string expression,
        // and raise parse error flag.
        // If the user overrides the symbol by a numeric value, then the parse error flag will be reset.
        if (mySpecification.getDefaultValueSpecification().getDefaultValue() instanceof SymbolicValue)
        {
            // A symbolic default keeps the symbol's expression as text and sets the parse-error
            // flag. Numeric checks then report an invalid number until the user enters a real
            // number, which clears the flag in setValue.
            myText = mySpecification.getDefaultValueSpecification().toString();
            myNumericError = true;
        }
        else
        {
            // Normal default value.
            switch (mySpecification.getDatatype()) {
                case Int32:
                case Int64:
                    myValue = ((NumericValue)mySpecification.getDefaultValueSpecification().getDefaultValue()).getNumericValue();
                    // Integer defaults are shown through an int cast: a default of 7.0 becomes
                    // "7". Float defaults use String.valueOf and keep ".0".
                    myText = String.valueOf((int)myValue);
                    break;
                case String:
                case FullStoreName:
                case AttributeName:
                case Boolean:
                case AuxBuffer:
                case DatasetName:
                    myText = mySpecification.getDefaultValueSpecification().toString();
                    break;
                case InputLoop:
                case OutputLoop:
                case Float32:
                case Float64:
                default:
                    myValue = ((NumericValue)mySpecification.getDefaultValueSpecification().getDefaultValue()).getNumericValue();
                    myText = String.valueOf(myValue);
                    break;
            }
        }
        // Defaulting always yields a present, persistent value. myDefaulted set here is what makes
        // setDefaultValue a no-op the next time.
        myHasValue = true;
        myAbsent = false;
        myDefaulted = true;
        myTransient = false;
        myTemporary = false;
    }

    /**
     * Wraps {@link #setValue(String, boolean, ParameterEvent.Type)}
     * to set a new value with default allowed and {@link ParameterEvent.Type#Value_Changed Value_Changed}
     * event generated.
     *
     * @param value
     *      String representation of new value or an empty string if there is none.
     *
     * @throws NumberFormatException
     *      If string is badly formatted (when parsing as double precision floating point).
     */
    public void setValue(final String value)
    throws NumberFormatException
    {
        setValue(value, true, ParameterEvent.Type.Value_Changed);
    }

    /**
     * Sets a new value.
     * <p>
     * If the new String value is non-empty, then it is stored, and for non-text datatypes
     * the numeric value is parsed from it if possible.
     * </p>
     * <p>
     * On the other hand, if new String is empty, then the parameter is defaulted if it has a default value
     * and defaulting is allowed; otherwise it is flagged as having no value.
     * </p>
     * <p>
     * When done, the parameter subtree is flagged as being in the dirty state (a.k.a. "modified state"),
     * meaning that, later, the user should save the parameter model.
     * </p>
     * <p>
     * A {@link ParameterEvent} of the given type is then sent off.
     * </p>
     *
     * @param value
     *      String representation of new value or an empty string if there is none.
     * @param allowDefault
     *      If an empty value given, then this flag indicates whether default value (if any) is to be assigned to parameter.
     * @param eventType
     *      Type of event that is to be generated.
     *
     * @throws NumberFormatException
     *      If string is badly formatted (when parsing as double precision floating point).
     */
    public void setValue(final String value, final boolean allowDefault, final ParameterEvent.Type eventType)
    throws NumberFormatException
    {
        // The value is captured before any change so the event can report the old value.
        final String origValue = toString();

        // If new value is non-empty,
        // save that value.
        if (value != null  &&  !value.equals("")) {
            switch (mySpecification.getDatatype()) {
                case String:
                case FullStoreName:
                case AttributeName:
                case Boolean:
                    myText = value;
                    break;
                default:
                    myText = value;

                    // If string can be parsed, then reset the parse error flag.
                    try {
                        // The text is kept even when it does not parse; the error flag makes
                        // checkViolation report it later, and a later valid entry clears the flag.
                        myValue = Double.parseDouble(value);
                        myNumericError = false;
                    }
                    catch (final NumberFormatException nfe) {
                        myNumericError = true;
                    }
                    break;
            }
            myHasValue = true;
            myAbsent = false;
            myDefaulted = false;
            myTransient = false;
            myTemporary = false;
        }

        // Empty new value:
        // No explicit value,
        // but set default if one exists.
        else if (hasDefault()  &&  allowDefault) {
            mySetDefaultValue();
        }
        else {
            // A cleared optional argument becomes absent. A cleared required one stays present, so
            // checkViolation reports "Required parameter has no value".
            myText = "";
            myValue = 0.0;
            myHasValue = false;
            myAbsent = !isRequired();
            myDefaulted = false;
        }

        // Indicate subtree containing this parameter is to be eventually saved and exported.
        markAsDirty();

        // Send value change event.
        final ParameterEvent e = new ParameterEvent(this, eventType, origValue);
        sendEvent(e);

        // Send repeat change event if repeats exist.
        final Argument next = myGetNextRepeatToCompare();
        if (next != null) {
            // The next repeat is notified because its order check compares against this value. The
            // event carries this repeat's index.
            final ParameterEvent re = new ParameterEvent(next, ParameterEvent.Type.Repeat_Changed, this.getRepeatIndex());
            next.dispatchEvent(re);
        }
    }

    /**
     * Attempts to find a string in the parameter's value and replace it.
     * Nothing is done if the parameter has a symbol.
     *
     * @param replace
     *      String to find within the value of this parameter.
     * @param with
     *      String to substitute for {@code replace},
     *      or an empty string to delete the found string.
     * @param matchCase
     *      Flag indicating whether case matters when matching.
     * @param fromIndex
     *      Index at which to start searching.
     *      A negative value indicates that any position will do.
     * @param forwards
     *      Forwards search direction.
     *      False for backwards.
     */
    public void modifyValue(final String replace, final String with,
                            final boolean matchCase, final int fromIndex, final boolean forwards)
    {
        String lookingFor = replace;
        String val;
        int index;
        // When case does not matter, both the search text and the value are compared in lower
        // case. The replacement below is still spliced into the original-case toString().
        if (!matchCase)  lookingFor = lookingFor.toLowerCase();
        if (hasSymbol()) {
            return;
        }
        if (isSwitch()) {
            // A switch is shown as its name's suffix after the first underscore, prefixed by three
            // spaces when set (value starting with 't') or "NO_" when not. For a name "opt_fast"
            // this gives "   fast" or "NO_fast". Both prefixes are three characters long, so the
            // match index does not depend on the switch state. The name must contain an
            // underscore, or the [1] index throws.
            final boolean set = hasValue()  &&  toString().toLowerCase().charAt(0) == 't';
            final String str = (set ? "   " : "NO_") + getName().split("_")[1];
            val = matchCase ? str : str.toLowerCase();
        }
        else {
            val = matchCase ? toString() : toString().toLowerCase();
        }

        // A negative fromIndex means the whole string is searched, from the start going forwards
        // or from the end going backwards.
        if (fromIndex < 0)  index = forwards ? val.indexOf(lookingFor) : val.lastIndexOf(lookingFor);
        else                index = forwards ? val.indexOf(lookingFor, fromIndex) : val.lastIndexOf(lookingFor, fromIndex);
        if (index >= 0) {
            replaceValue(new StringBuilder(toString()).replace(index, index+lookingFor.length(), with).toString());
        }
    }

    /**
     * Replaces the existing value for this parameter.
     * Replacement semantics: same as {@link Argument#setValue(String, boolean, ParameterEvent.Type)},
     * i.e., is going to supersede (overwrite) any other previous value or effect.
     *
     * @param value
     *      New value as text.
     */
    public void replaceValue(final String value)
    {
        setValue(value, true, ParameterEvent.Type.Value_Replaced);
        // Stores the display form back as the raw text. For a Float32 value "3" this makes myText
        // "3.0", and for a value cleared with no default it makes myText "".
        myText = toString();
    }

    /**
     * Attempts to find a string in the parameter's symbol and replace it.
     *
     * @param replace
     *      String to find within the symbol.
     * @param with
     *      String to substitute for {@code replace},
     *      or an empty string to delete the found string.
     * @param matchCase
     *      Flag indicating whether case matters when matching.
     * @param fromIndex
     *      Index at which to start searching.
     *      A negative value indicates that any position will do.
     * @param forwards
     *      Forwards search direction.
     *      False for backwards.
     */
    public void modifySymbol(final String replace, final String with,
                            final boolean matchCase, final int fromIndex, final boolean forwards)
    {
        String lookingFor = replace;
        String expression;
        int index;
        if (!matchCase)  lookingFor = lookingFor.toLowerCase();
        // This requires a symbol to be set. The index is found in the (possibly lower-cased)
        // expression and applied to mySymbol's original expression.
        expression = matchCase ? getSymbol().getExpression() : getSymbol().getExpression().toLowerCase();

        if (fromIndex < 0)  index = forwards ? expression.indexOf(lookingFor) : expression.lastIndexOf(lookingFor);
        else                index = forwards ? expression.indexOf(lookingFor, fromIndex) : expression.lastIndexOf(lookingFor, fromIndex);
        if (index >= 0) {
            // The new surrogate is always given datatype Int32, whatever this argument's datatype
            // is.
            setSymbol(
                new Surrogate(
                    ((ParameterTree)getRoot()).getParameterModel().getJoblet().getJobDeck(),
                    "UserDefined",
                    Datatype.Int32,  // datatype unknown prior to when model is actually compiled?...
                    new StringBuilder(mySymbol.getExpression()).replace(index, index+lookingFor.length(), with).toString()
                )
            );
        }
    }

    /**
     * Replaces the existing symbol for this parameter.
     *
     * @param expression
     *      E.g. a string such as "output_2" or 574.3
     */
    public void replaceSymbol(final String expression)
    {
        // As in modifySymbol, the surrogate's datatype is Int32 regardless of the argument's
        // datatype.
        setSymbol(
            new Surrogate(
                ((ParameterTree)getRoot()).getParameterModel().getJoblet().getJobDeck(),
                "UserDefined",
                Datatype.Int32,  // datatype unknown prior to when model is actually compiled?...
                expression
            )
        );
    }

    /**
     * Gets string representation of value which is suitable for display.
     * Float32 and float64 values written without a decimal point or exponent are displayed
     * with at least one fraction digit, in UK number format.
     *
     * @return the string representation for viewing, if any, or empty string if no value
     */
    @Override
    public String toString()
    {
        if (myHasValue) {
            switch (mySpecification.getDatatype()) {
                case InputLoop:
                case OutputLoop:
                case Int32:
                case Int64:
                    break;
                case Float32:
                case Float64:
                    // Format integral-looking values as floating point, without grouping.
                    if (!myNumericError && !myText.contains(".") && !myText.toUpperCase().contains("E")) {
                        final NumberFormat f = NumberFormat.getInstance(Locale.UK);
                        if (f instanceof DecimalFormat) {
                            final DecimalFormat df = (DecimalFormat)f;
                            df.setMinimumFractionDigits(1);
                            df.setMaximumFractionDigits(15);
                            df.setGroupingUsed(false);
                        }
                        // If the locale does not yield a DecimalFormat, the settings above are not
                        // applied and the locale's default format is used.
                        return f.format(myValue);
                    }
                    break;
                case String:
                case FullStoreName:
                case AttributeName:
                case Boolean:
                case AuxBuffer:
                case DatasetName:
                    break;
                default:
                    break;
            }
            return myText;
        }
        else {
            return "";
        }
    }

    /**
     * Gets the parameter text value as exactly as it is held within the associated {@link Parameter#myText text field}.
     *
     * @return text value
     */
    public String getRawText()
    {
        // Raw text is never returned as null.
        return myText == null ? "" : myText;
    }

    // JavaDoc From interface.
    @Override
    public String getTitle()
    {
        final StringBuilder help = new StringBuilder();
        help.append("<table cellpadding=1 cellspacing=1><tr><td><b>Parameter:</b></td><td>")
            .append(myName)
            .append("</td></tr></table>");
        return help.toString();
    }

    // JavaDoc From interface.
    @Override
    public String getHelp()
    {
        final StringBuilder help = new StringBuilder();
        help.append(getTitle())
            .append("<br>");
        help.append(IDHelpUtils.convertToHtml(mySpecification.getHelp()))
            .append("<br><br>");
        help.append("<table cellpadding=1 cellspacing=1>");
        help.append("<tr><td><b>Properties:</b></td><td>")
            .append(isRepeatable() ? "repeatable" : "NOT repeatable")
            .append("</td></tr>");
        help.append("<tr><td></td><td>")
            .append(isRequired()   ? "required"   : "NOT required")
            .append("</td></tr>");
        if (mySpecification.getTextualCase() != TextCase.mixed) {
            help.append("<tr><td></td><td>")
                .append(mySpecification.getTextualCase().toString())
                .append(" case</td></tr>");
        }
        if (mySpecification.getOddOrEven() != OddOrEven.any) {
            help.append("<tr><td></td><td>")
                .append(mySpecification.getOddOrEven().toString())
                .append(" numbers only</td></tr>");
        }
        if (mySpecification.getOrder() != Order.random) {
            help.append("<tr><td></td><td>")
                .append(mySpecification.getOrder().getName())
                .append(" order</td></tr>");
        }
        if (mySpecification.getUnits() != null) {
            help.append("<tr><td></td><td>units = ")
                .append(mySpecification.getUnits())
                .append("</td></tr>");
        }
        help.append("<tr><td><b>Datatype:</b></td><td>")
            .append(Datatype.encode(mySpecification.getDatatype()))
            .append("</td></tr>");
        if (hasDefault()) {
            help.append("<tr><td><b>Default:</b></td><td>")
                .append(mySpecification.getDefaultValue())
                .append("</td></tr>");
        }
        if (mySpecification.getRanges() != null) {
            boolean first = true;
            for (final AbstractRange r : mySpecification.getRanges()) {
                if (first) {
                    help.append("<tr><td><b>Possible values:</b></td>");
                    first = false;
                }
                else {
                    help.append("<tr><td></td>");
                }
                help.append("<td>")
                    .append(r.getHelp())
                    .append("</td></tr>");
            }
        }
        if (mySpecification.hasRepeatConstraints()) {
            help.append("<tr><td><b>Repeats:</b></td>");
            final RepeatConstraints rc = mySpecification.getRepeatConstraints();
            final Integer min = rc.getMin();
            final Integer max = rc.getMax();
            // A limit is shown only when it is stricter than the global repeat bounds.
            if (min != null  &&  min > RepeatConstraints.MIN_REPEATS) {
                help.append("<td>min = ")
                    .append(min)
                    .append("</td>");
            }
            if (max != null  &&  max < RepeatConstraints.MAX_REPEATS) {
                help.append("<td>max = ")
                    .append(max)
                    .append("</td>");
            }
            help.append("</tr>");
        }
        if (mySpecification.hasMinimumLength() || mySpecification.hasMaximumLength()) {
            help.append("<tr><td><b>Length:</b></td>");
            if (mySpecification.hasMinimumLength()) {
                help.append("<td>min = ")
                    .append(mySpecification.getMinimumLength())
                    .append("</td>");
            }
            if (mySpecification.hasMaximumLength()) {
                help.append("<td>max = ")
                    .append(mySpecification.getMaximumLength())
                    .append("</td>");
            }
            help.append("</tr>");
        }
        help.append("</table>");
        return help.toString();
    }

    /**
     * Searches the argument for a matching occurrence and performs the given search action when there is a match.
     *
     * @param lookingFor
     *      String to look for in current context.
     * @param replaceWith
     *      String to substitute for {@code lookingFor},
     *      or an empty string to delete the found string,
     *      or null, if this is a "regular find" operation.
     * @param matchCase
     *      Flag indicating whether case matters when matching.
     *      If 'matchCase' is false, then the caller is responsible to pass the strings pre-converted to lower case.
     * @param matchWord
     *      Flag indicating whether the whole name or value must match.
     * @param nameNotValue
     *      Flag indicating whether search is for name or value.
     * @param expanded
     *      Passed on to the search action on a match.
     * @param present
     *      Passed on to the search action on a match.
     * @param action
     *      What to do when there is a match.
     */
    @Override
    public void search(final String lookingFor, final String replaceWith, final boolean matchCase, final boolean matchWord,
                       final boolean nameNotValue,
                       final boolean expanded, final boolean present,
                       final TreeNode.SearchAction action)
    {
        if (nameNotValue)
        {
            // Parameter name in correct case.
            String name;
            // Switches: only the part of the name before the first underscore.
            if (isSwitch()) {
                // In a name search, a switch matches on the part of its name before the first
                // underscore. In a value search it matches on the part after it.
                name = matchCase ? getName().split("_")[0] : getName().split("_")[0].toLowerCase();
            }
            else {
                name = matchCase ? getName() : getName().toLowerCase();
            }

            // Match word requires the whole name to match.
            if (matchWord) {
                if (name.equals(lookingFor)) {
                    action.processMatch(this, expanded, present);
                }
            }
            else {
                // Just match substring of the name.
                if (name.contains(lookingFor)) {
                    action.processMatch(this, expanded, present);
                }
            }
        }

        // Match value of parameter.
        else {
            String val;

            // Value representation with correct case:
            // symbol expression, switch text, or plain value.
            if (hasSymbol()) {
                val = matchCase ? getSymbol().getExpression() : getSymbol().getExpression().toLowerCase();
            }
            else if (isSwitch()) {
                final boolean set = hasValue()  &&  toString().toLowerCase().charAt(0) == 't';
                final String str = (set ? "   " : "NO_") + getName().split("_")[1];
                val = matchCase ? str : str.toLowerCase();
            }
            else {
                val = matchCase ? toString() : toString().toLowerCase();
            }

            if (matchWord) {
                if (val.equals(lookingFor)) {
                    if (replaceWith == null) {
                        action.processMatch(this, expanded, present);
                    }
                    // If "to be replaced" by given string,
                    // then check if that string is OK.
                    else if (accepts(replaceWith)) {
                        action.processMatch(this, expanded, present);
                    }
                }
            }
            else {
                final int index = val.indexOf(lookingFor);
                if (index >= 0) {
                    if (replaceWith == null) {
                        action.processMatch(this, expanded, present);
                    }
                    else if (!isSwitch()) {
                        // Only match if the substituted value would be acceptable.
                        val = new StringBuilder(val).replace(index, index+lookingFor.length(), replaceWith).toString();
                        // The candidate is the value with the match replaced, so the match is
                        // offered only if the resulting value would pass the checks.
                        if (accepts(val)) {
                            action.processMatch(this, expanded, present);
                        }
                    }
                }
            }
        }
    }

    /**
     * Only these two flags are written, and defaultWriteObject is not called, so the other fields
     * declared in this class (mySpecification, myMethod) are not in the stream and come back as
     * null. Fields of the superclass go through the superclass's own serialization. The write
     * order here must match the read order in readObject.
     */
    private void writeObject(final ObjectOutputStream out) throws IOException 
    {
        out.writeBoolean(myHasValue);
        out.writeBoolean(myNumericError);
    }

    /**
     * Reads the flags in the same order writeObject wrote them. Swapping either pair of calls
     * would silently exchange the two values.
     */
    private void readObject(final ObjectInputStream in) throws IOException, ClassNotFoundException 
    {
        myHasValue = in.readBoolean();
        myNumericError = in.readBoolean();
    }

    /**
     * When the stream holds no data for this class, nothing is read and both flags stay false.
     */
    private void readObjectNoData() throws ObjectStreamException {}
}
