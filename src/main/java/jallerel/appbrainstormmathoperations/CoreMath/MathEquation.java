/*
 * Holds one arithmetic task (two operands and an Operation), decides whether it is an acceptable
 * exercise, and renders it as text. isValid sets the rules: operands of at most 100, results of at
 * most MAX_VALUE, no negative differences and only exact division. calculateResult and both
 * toString methods depend on isValid, so an invalid task shows -1 as its result. The two-argument
 * toString builds an HTML-marked string in which the user's answer replaces one part of the
 * equation and is coloured red.
 */
package jallerel.appbrainstormmathoperations.CoreMath;

public class MathEquation {

    private int firstOperand;
    private int secondOperand;
    /**
     * A new equation starts as None, which isValid always rejects, until an operation is set.
     */
    private Operation operation = Operation.None;
    public String userAnswer = "";

    /**
     * Shared by every equation as the upper limit for sums, differences and products, and by
     * FactoryTasks as the limit for wrong answer choices.
     */
    public static int MAX_VALUE = 150;

    public MathEquation() { }

    public MathEquation(int first, int second, Operation op) {
        this.setFirstOperand(first);
        this.setSecondOperand(second);
        this.setOperation(op);
    }

    public int getFirstOperand() {
        return firstOperand;
    }

    public void setFirstOperand(int firstOperand) {
        this.firstOperand = firstOperand;
    }

    public int getSecondOperand() {
        return secondOperand;
    }

    public void setSecondOperand(int secondOperand) {
        this.secondOperand = secondOperand;
    }

    public Operation getOperation() {
        return operation;
    }

    public void setOperation(Operation operation) {
        this.operation = operation;
    }

    /**
     * Checks if the current task would be valid at the moment.
     *
     * @return True if task would be calculable, false if not.
     */
    public Boolean isValid() {

        // Checked for every operation, so a HARD sum of 100 + 100 passes this test but then fails
        // the 150 limit below.
        if (this.getFirstOperand() > 100 || this.getSecondOperand() > 100)
            return false;

        switch (this.getOperation()) {
            case Addition:
                if (this.getOperation().action(this.getFirstOperand(),this.getSecondOperand()) > MAX_VALUE )
                    return false;
                break;
            // A smaller first operand is rejected so results never go negative; for example, 7 -
            // 20 fails while 20 - 7 passes.
            case Subtraktion:
                if (this.getFirstOperand() < this.getSecondOperand())
                    return false;
                if (this.getOperation().action(this.getFirstOperand(),this.getSecondOperand()) > MAX_VALUE )
                    return false;
                break;
            // With a limit of 150, 12 * 12 = 144 is allowed while 13 * 12 = 156 is rejected.
            case Multiplikation:
                if (this.getOperation().action(this.getFirstOperand(),this.getSecondOperand()) > MAX_VALUE )
                    return false;
                break;
            case Division:
                // Zero operands are rejected before the modulo so it can never divide by zero;
                // only exact quotients pass, so 12 / 4 is valid while 12 / 5 fails (remainder 2).
                if (this.getFirstOperand() == 0 || this.getSecondOperand() == 0 || this.getFirstOperand() < this.getSecondOperand() || this.getFirstOperand() % this.getSecondOperand() != 0)
                    return false;
                break;
            case None:
                return false;
        }
        return true;
    }

    /**
     * Calculates the current equation. If task isn't valid, we return -1.
     *
     * @return int, result of equation
     */
    public int calculateResult() {
        // Invalid tasks return -1 instead of computing, so Division is never evaluated with a zero
        // divisor here.
        if (isValid()) {
            return operation.action( this.getFirstOperand() , this.getSecondOperand() );
        } else {
            return -1;
        }
    }

    @Override
    public String toString() {
        return String.format("%d %s %d = %d", this.getFirstOperand(), this.getOperation().toString(), this.getSecondOperand(), this.calculateResult());
    }

    /**
     * Position selects which part the highlighted answer replaces: 1 is the first operand, 2 the
     * second operand, 3 the operator and 4 the result; any other position yields an empty string.
     */
    public String toString(String userAnswer, int position) {
        switch (position)
        {
            case 1:
                return String.format("<font color=red> %s </font> %s %d  = %d", userAnswer , this.getOperation().toString(), this.getSecondOperand(), this.calculateResult());

            case 2:
                return String.format("%d %s <font color=red>%s</font> = %d", this.getFirstOperand(), this.getOperation().toString(),userAnswer ,  this.calculateResult());

            case 3:
                return String.format("%d <font color=red>%s</font> %d = %d", this.getFirstOperand(), userAnswer ,this.getSecondOperand(), this.calculateResult());

            case 4:
                return String.format("%d %s %d = <font color=red>%s</font>", this.getFirstOperand(), this.getOperation().toString(), this.getSecondOperand(), userAnswer);
        }
        return  "";
    }
}
