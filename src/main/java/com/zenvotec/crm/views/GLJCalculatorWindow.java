/*
 * A popup numeric keypad that builds a product of whole numbers, such as 12×3, and reports the
 * result through orderNumNotifier. Digit buttons extend the expression text and the number being
 * typed. The × button moves that number onto a number stack and multiplies it into any pending
 * product. Exit pushes the last number, reduces the stacks with refreshStack, hands the result to
 * the listener and dismisses. Delete keeps the stacks in step with the text, rebuilding them from
 * the text when an operator is removed.
 */
package com.zenvotec.crm.views;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.zenvotec.crm.R;
import com.zenvotec.crm.common.Global;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.LinkedList;

public class GLJCalculatorWindow extends PopupWindow{
	private EditText edit;
	private Button one, two, three, four, five, six, seven, eight, nine, zero,
			multiple, exit;
	private ImageButton delete;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Full expression as shown in edit; every handler writes it back into edit and puts the cursor
	 * at its end.
	 */
	private StringBuffer sb=new StringBuffer();
	/**
	 * Operand stack; after each × press it holds at most one number, the product so far.
	 */
	private LinkedList<Integer> numbers =new LinkedList<Integer>();
	/**
	 * Pending operators as ADD..DIVIDE codes; only MULTIPLE is ever queued by this class.
	 */
	private LinkedList<Integer> commands =new LinkedList<Integer>();
	private orderNumNotifier listener;
	
	/**
	 * Digits of the operand being typed, cleared when × moves it onto numbers; digit buttons
	 * refuse input once it reaches 5 characters.
	 */
	private StringBuffer lastNumber=new StringBuffer();
	/**
	 * Indexed by the ADD..DIVIDE constants, so symbol[MULTIPLE] is the same "×" the multiply
	 * button shows.
	 */
	private final String[] symbol={"+","-","×","÷"};
	private final static int ADD = 0;
	private final static int MINUS = 1;
	private final static int MULTIPLE = 2;
	private final static int DIVIDE = 3;
	
	
	/**
	 * Construction also inflates the layout and shows the popup through init(), so callers need
	 * not show it themselves.
	 */
	public GLJCalculatorWindow(Context context,orderNumNotifier listener,int width, int height){
		super(context);
		
		this.context=context;
		this.listener=listener;
		inflater = LayoutInflater.from(context);
		setBackgroundDrawable(new BitmapDrawable());
		setTouchable(true);
		setWidth(width);
		setHeight(height);
		init();
	}
	
	/**
	 * change receives the final value, or an empty string when the field was empty on exit.
	 */
	public interface orderNumNotifier{
		void change(String orderRsNum);
	}
	
	/**
	 * Appends rather than replaces, and the value also becomes the operand being typed; empty or
	 * null input is ignored.
	 */
	public void setInitValue(String initvalue){
		 if(!TextUtils.isEmpty(initvalue)){
			 this.sb.append(initvalue);
			 this.lastNumber.append(initvalue);
			 edit.setText(initvalue);
		 edit.setSelection(this.sb.length());
		 }
	}
	
	private void init() {
		View poiview = inflater.inflate(R.layout.numberinput, null);
		setContentView(poiview);
		// Back dismisses the popup, but returning false lets the key event continue to other
		// handlers.
		poiview.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_BACK){
					dismiss();
				}
				return false;
			}
		});
		
		one=(Button)poiview.findViewById(R.id.one);
		two=(Button)poiview.findViewById(R.id.two);
		three=(Button)poiview.findViewById(R.id.three);
		four=(Button)poiview.findViewById(R.id.four);
		five=(Button)poiview.findViewById(R.id.five);
		six=(Button)poiview.findViewById(R.id.six);
		seven=(Button)poiview.findViewById(R.id.seven);
		eight=(Button)poiview.findViewById(R.id.eight);
		nine=(Button)poiview.findViewById(R.id.nine);
		zero=(Button)poiview.findViewById(R.id.zero);
		// The layout's dot button is reused as the multiply key and relabelled below.
		multiple=(Button)poiview.findViewById(R.id.dot);
		exit=(Button)poiview.findViewById(R.id.exit);
		delete=(ImageButton)poiview.findViewById(R.id.delete);
		edit=(EditText)poiview.findViewById(R.id.edit);
		
		
		multiple.setText("×");
		
		// Every digit handler follows the same order: refuse when the current operand already has
		// 5 digits, then refuse when the whole text has 10 characters, else append the button
		// label to sb and the digit to lastNumber so both stay aligned.
		one.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				   if(lastNumber.length()==5){
					   Toast.makeText(context, "最多只能输入五位", Toast.LENGTH_SHORT).show();
				   }else{
				   if(edit.getText().toString().length()==10){
					   Toast.makeText(context, "编辑框最多可输入十位", Toast.LENGTH_SHORT).show();
				   }else{
					
				   sb.append(one.getText().toString());
				   edit.setText(sb.toString());
				   edit.setSelection(sb.length());
				   lastNumber.append(1);
				   }
				   }
			}
		});
		two.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(lastNumber.length()==5){
				   Toast.makeText(context, "最多只能输入五位", Toast.LENGTH_SHORT).show();
			   }else{
			   if(edit.getText().toString().length()==10){
				   Toast.makeText(context, "编辑框最多可输入十位", Toast.LENGTH_SHORT).show();
			   }else{
				   sb.append(two.getText().toString());
				   edit.setText(sb.toString());
				   edit.setSelection(sb.length());
				   lastNumber.append(2);
			   }
				   }
				}
		});
		three.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(lastNumber.length()==5){
					   Toast.makeText(context, "最多只能输入五位", Toast.LENGTH_SHORT).show();
				   }else{
				   if(edit.getText().toString().length()==10){
					   Toast.makeText(context, "编辑框最多可输入十位", Toast.LENGTH_SHORT).show();
				   }else{
					   sb.append(three.getText().toString());
					   edit.setText(sb.toString());
					   edit.setSelection(sb.length());
					   lastNumber.append(3);
					  
				   }
					   }
			}
		});
		four.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(lastNumber.length()==5){
					   Toast.makeText(context, "最多只能输入五位", Toast.LENGTH_SHORT).show();
				   }else{
				   if(edit.getText().toString().length()==10){
					   Toast.makeText(context, "编辑框最多可输入十位", Toast.LENGTH_SHORT).show();
				   }else{
					   sb.append(four.getText().toString());
					   edit.setText(sb.toString());
					   edit.setSelection(sb.length());
					   lastNumber.append(4);
					   
				   }
					   }
			}
		});
		five.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(lastNumber.length()==5){
					   Toast.makeText(context, "最多只能输入五位", Toast.LENGTH_SHORT).show();
				   }else{
				   if(edit.getText().toString().length()==10){
					   Toast.makeText(context, "编辑框最多可输入十位", Toast.LENGTH_SHORT).show();
				   }else{
					   sb.append(five.getText().toString());
					   edit.setText(sb.toString());
					   edit.setSelection(sb.length());
					   lastNumber.append(5);
					  
				   }
					   }
			}
		});
		six.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(lastNumber.length()==5){
					   Toast.makeText(context, "最多只能输入五位", Toast.LENGTH_SHORT).show();
				   }else{
				   if(edit.getText().toString().length()==10){
					   Toast.makeText(context, "编辑框最多可输入十位", Toast.LENGTH_SHORT).show();
				   }else{
				
					   sb.append(six.getText().toString());
					   edit.setText(sb.toString());
					  
					 
				
					   edit.setSelection(sb.length());
					   lastNumber.append(6);
					   
				   }
					   }
			}
		});
		seven.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(lastNumber.length()==5){
					   Toast.makeText(context, "最多只能输入五位", Toast.LENGTH_SHORT).show();
				   }else{
				   if(edit.getText().toString().length()==10){
					   Toast.makeText(context, "编辑框最多可输入十位", Toast.LENGTH_SHORT).show();
				   }else{
					   sb.append(seven.getText().toString());
					   edit.setText(sb.toString());
					   edit.setSelection(sb.length());
					   lastNumber.append(7);
					  
				   }
					   }
			}
		});
		eight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(lastNumber.length()==5){
					   Toast.makeText(context, "最多只能输入五位", Toast.LENGTH_SHORT).show();
				   }else{
				   if(edit.getText().toString().length()==10){
					   Toast.makeText(context, "编辑框最多可输入十位", Toast.LENGTH_SHORT).show();
				   }else{
					   sb.append(eight.getText().toString());
					   edit.setText(sb.toString());
					   edit.setSelection(sb.length());
					   lastNumber.append(8);
					   
				   }
				   }
			}
		});
		nine.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(lastNumber.length()==5){
					   Toast.makeText(context, "最多只能输入五位", Toast.LENGTH_SHORT).show();
				   }else{
				   if(edit.getText().toString().length()==10){
					   Toast.makeText(context, "编辑框最多可输入十位", Toast.LENGTH_SHORT).show();
				   }else{
					   sb.append(nine.getText().toString());
					   edit.setText(sb.toString());
					   edit.setSelection(sb.length());
					   lastNumber.append(9);
					   
				   }
				   }
			}
		});
		zero.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(lastNumber.length()==5){
					   Toast.makeText(context, "最多只能输入五位", Toast.LENGTH_SHORT).show();
				   }else{
				   if(edit.getText().toString().length()==10){
					   Toast.makeText(context, "编辑框最多可输入十位", Toast.LENGTH_SHORT).show();
				   }else{
					   sb.append(zero.getText().toString());
					   edit.setText(sb.toString());
					   edit.setSelection(sb.length());
					   lastNumber.append(0);
					  
				   }  
			}
		}
		});
		
		
		
		multiple.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// An operator cannot start the expression; an empty sb shows a toast and nothing
				// is queued.
				if(sb.length()==0){
					Toast.makeText(context, "您的输入有误,请先输入数字", Toast.LENGTH_SHORT).show();
				}else{
					
					 if(edit.getText().toString().length()==10){
						   Toast.makeText(context, "编辑框最多可输入十位", Toast.LENGTH_SHORT).show();
					   }else{
						  

			
				sb.append(multiple.getText().toString());
				edit.setText(sb.toString());
				edit.setSelection(sb.length());
				
				// Example: text 12×3 then × gives numbers [12,3] and commands [MULTIPLE], which
				// refreshStack reduces to [36] before the new × is queued.
				if(lastNumber.length()>0){
					
					int num = GpsUtils.strToInt(lastNumber.toString());
					lastNumber.delete(0, lastNumber.length());
					numbers.add(num);
					
					
				// apply the pending operator before queuing the new one
				if(!commands.isEmpty()){
					if(refreshStack()){
						
					}else{
						Toast.makeText(context, "对不起，您计算的数字超过10位，无法进行计算", Toast.LENGTH_SHORT).show();
						// Returning here skips queuing the new ×, although it has already been
						// appended to the text.
						return;
					}
				 }
				}
				// With no digits typed since the last ×, only the operator is queued and no number
				// is pushed.
				commands.add(MULTIPLE);
				
				   }
				}
		}
		});
	
		
		
		exit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Copies taken before lastNumber is pushed, so a failed calculation can restore
				// the stacks exactly.
				LinkedList<Integer> savedNumbers=new LinkedList<Integer>(numbers);
				LinkedList<Integer> savedCommands=new LinkedList<Integer>(commands);
				if(lastNumber.length()>0){
					int num=GpsUtils.strToInt(lastNumber.toString());
					numbers.add(num);
				}
				// sb is cleared here and refilled with the result after a successful calculation, or
				// with the shown expression when the calculation fails.
				sb.delete(0, sb.length());
				// Clearing the field before exit reports an empty string so the caller can reset
				// its value.
				if(edit.getText().length()==0){
					if (listener != null) {
						listener.change("");
					}
					dismiss();
				}else{
					// Both stacks empty means nothing was entered through the keypad, so the popup
					// closes without notifying.
					if(numbers.size()==0&&commands.size()==0){
						 dismiss();
				   }else{
				   // Text with no operator is passed on as typed, skipping integer parsing.
				   boolean isNotContains=true;
				   for(int j=0;j<symbol.length;j++){
					if(edit.getText().toString().contains(symbol[j])){
						 isNotContains=false;
					  }   
				   }
				   if(isNotContains){
					   if (listener != null) {
							listener.change(edit.getText().toString());
						}
					 dismiss();
				   }else{
				// The size-1 check short-circuits, so a trailing operator such as 12× reports 12
				// and leaves its command unapplied. Otherwise 12×3 reaches refreshStack with
				// [12,3] and reports 36.
				if(numbers.size()==1||refreshStack()){
					edit.setText(numbers.getFirst()+"");
					edit.setSelection(edit.getText().toString().length());
					 if (listener != null) {
							listener.change(numbers.getFirst()+"");
						}
					 sb.append(edit.getText().toString());
					 dismiss();
				}else{
					// Restoring the copies undoes the push of lastNumber and any partial
					// reduction, so the user can edit and retry.
					numbers=savedNumbers;
					commands=savedCommands;
					sb.append(edit.getText().toString());
					Toast.makeText(context, "对不起，您计算的数字超过10位，无法进行计算", Toast.LENGTH_SHORT).show();
				}
				
				   }
				}
				}
			}
		});
		
		
		
		delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				if(sb.length()<1){
					
				}else{
					// Only an operator deleted while a command is pending takes the rebuild path;
					// any other character is simply removed.
					for(int i=0;i<symbol.length;i++){
					
					// deleting an operator restores the number typed before it
					if((String.valueOf(sb.charAt(sb.length()-1))).equals(symbol[i])&&commands!=null&&commands.size()>0){
						commands.clear();
						
						sb.deleteCharAt(sb.length()-1);
						edit.setText(sb.toString());
						edit.setSelection(sb.length());
						lastNumber.delete(0,lastNumber.length());
						numbers.clear();
						// Example: 12×3× becomes 12×3, p is 2, lastNumber becomes 3, numbers
						// becomes [12] and commands [MULTIPLE]. With no × left, p is -1 and the
						// whole text becomes lastNumber.
						int p=sb.lastIndexOf(symbol[MULTIPLE]);
						lastNumber.append(sb.substring(p+1));
						if(p>=0){
							int r=1;
							// Earlier factors are multiplied back into one number, matching what
							// the × handler would have left on the stack.
							for(String s:sb.substring(0,p).split(symbol[MULTIPLE])){
								if(s.length()>0){
									r*=GpsUtils.strToInt(s);
								}
							}
							numbers.add(r);
							commands.add(MULTIPLE);
						}
					return;
					}
				}
					// A deleted digit is also dropped from lastNumber; when lastNumber is already
					// empty only the text changes.
					sb.deleteCharAt(sb.length()-1);
					edit.setText(sb.toString());
					edit.setSelection(sb.length());
					if(lastNumber.length()>=1){
						
						lastNumber.deleteCharAt(lastNumber.length()-1);
					}
				
					
				}
			}
		});
		

        // Shown at the left edge, starting halfway down the height returned by getWinHeight.
        showAtLocation(poiview, Gravity.NO_GRAVITY, 0, Global.G.getWinHeight() / 2);
	}
	
	// Applies the last pending operator to the two topmost numbers; false if the result exceeds 10 digits
	private boolean refreshStack() {
		// Returns true only when an operator was applied and its result pushed back; numbers then
		// holds one fewer entry.
		boolean isok=false;
		if (commands.size()==0||commands.isEmpty()) {
			isok=false;
		} else {
			int op2,op1;
			// The command is removed before the operand check, so with a single number it is
			// consumed and false is returned.
			int command=commands.removeLast();
			if (numbers.size()==1) {
				isok=false;
			} else {
					if (command == ADD) {
						op2 = numbers.removeLast();
						op1 = numbers.removeLast();
						int r = op2+op1;
						// The limit counts characters of the decimal form, a leading minus sign
						// included, so -1234567890 (11 characters) is refused.
						if(String.valueOf(r).length()>10){
							isok=false;
						}else{
						numbers.addLast(r);
						isok=true;
						}
					} else if (command == MINUS) {
						op2 = numbers.removeLast();
						op1 = numbers.removeLast();
						int r = op1-op2;
						if(String.valueOf(r).length()>10){
							isok=false;
						}else{
						numbers.addLast(r);
						isok=true;
						}
					}
					else if (command == MULTIPLE) {
						op2 = numbers.removeLast();
						op1 = numbers.removeLast();
						int r = op1*op2;
						if(String.valueOf(r).length()>10){
							isok=false;
						}else{
						numbers.addLast(r);
						isok=true;
						}
					}
					else if (command == DIVIDE) {
						op2 = numbers.removeLast();
						op1 = numbers.removeLast();
						int r=op1 / op2;
						if(String.valueOf(r).length()>10){
							isok=false;
						}else{
						numbers.addLast(r);
						isok=true;
						}
					}
					else {
						// An unknown code succeeds without touching numbers; its command has still
						// been removed.
						isok=true;
					}
			}

		}
		return isok;
	}
}
